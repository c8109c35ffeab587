/*
 * Carries a balance and a list of profit entries across an Android Parcel. Unlike the list holders
 * in the other files, the entry class here is itself Parcelable. So writeList stores each entry
 * with its class name and its own writeToParcel, and the outer Parcel constructor reads them back
 * through the entry's CREATOR, found via the entry's class loader. The outer order is the balance
 * first, then the list. Each entry in turn writes amount, week, month, createDate and
 * createDateShow.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProfiteDayMonth implements Parcelable {


    /**
     * balance : 120
     * profitList : [{"amount":"12","week":"一"},{"amount":"122","week":"二"}]
     */

    private double balance;
    private List<ProfitListBean> profitList;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<ProfitListBean> getProfitList() {
        return profitList;
    }

    public void setProfitList(List<ProfitListBean> profitList) {
        this.profitList = profitList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.balance);
        // writeList calls writeValue for each element. For a Parcelable, that writes the class
        // name before the fields, and readList later uses that name to look up CREATOR.
        dest.writeList(this.profitList);
    }

    public ProfiteDayMonth() {
    }

    /**
     * The balance must be read before the list because it was written first. A list written as
     * null comes back as an empty ArrayList.
     */
    protected ProfiteDayMonth(Parcel in) {
        this.balance = in.readDouble();
        this.profitList = new ArrayList<ProfitListBean>();
        in.readList(this.profitList, ProfitListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProfiteDayMonth> CREATOR = new Parcelable.Creator<ProfiteDayMonth>() {
        @Override
        public ProfiteDayMonth createFromParcel(Parcel source) {
            return new ProfiteDayMonth(source);
        }

        @Override
        public ProfiteDayMonth[] newArray(int size) {
            return new ProfiteDayMonth[size];
        }
    };

    /**
     * Implemented as Parcelable, so any field added here must be written and read at the same
     * position in both methods below. The class keeps its own CREATOR for readList to find.
     */
    public static class ProfitListBean implements android.os.Parcelable {
        /**
         * amount : 12
         * week : 一
         */

        private String amount;
        private String week;
        /**
         * A primitive int read with readInt, so an entry with no month set carries 0, not null.
         */
        private int month;
        private String createDate;
        private String createDateShow;

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateDateShow() {
            return createDateShow;
        }

        public void setCreateDateShow(String createDateShow) {
            this.createDateShow = createDateShow;
        }

        public ProfitListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(this.amount);
            dest.writeString(this.week);
            dest.writeInt(this.month);
            dest.writeString(this.createDate);
            dest.writeString(this.createDateShow);
        }

        protected ProfitListBean(android.os.Parcel in) {
            this.amount = in.readString();
            this.week = in.readString();
            this.month = in.readInt();
            this.createDate = in.readString();
            this.createDateShow = in.readString();
        }

        /**
         * readList reaches this through the class name stored with each element, so the field must
         * stay public, static and named CREATOR.
         */
        public static final Creator<ProfitListBean> CREATOR = new Creator<ProfitListBean>() {
            @Override
            public ProfitListBean createFromParcel(android.os.Parcel source) {
                return new ProfitListBean(source);
            }

            @Override
            public ProfitListBean[] newArray(int size) {
                return new ProfitListBean[size];
            }
        };
    }
}
