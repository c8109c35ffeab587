/*
 * Pairs a total amount with a list of OrderListVOListBean rows and carries both between Android
 * components as a Parcel. writeToParcel writes the double and then the list, and the Parcel
 * constructor reads them in that order, building a fresh ArrayList for the rows. The rows are
 * Serializable, so each travels inside the parcel through Java serialisation.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyBillData implements Parcelable {

    /**
     * Set only through its setter; nothing here sums the row amounts, so for example rows of 10.0
     * and 5.5 with sumAmount left at 0 still parcel and unparcel with 0.
     */
    private double sumAmount;
    private List<OrderListVOListBean> orderListVOList;

    public double getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(double sumAmount) {
        this.sumAmount = sumAmount;
    }

    public List<OrderListVOListBean> getOrderListVOList() {
        return orderListVOList;
    }

    public void setOrderListVOList(List<OrderListVOListBean> orderListVOList) {
        this.orderListVOList = orderListVOList;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeDouble must be matched by readDouble at the same position, and the list follows it.
        dest.writeDouble(this.sumAmount);
        dest.writeList(this.orderListVOList);
    }

    public MyBillData() {
    }

    protected MyBillData(Parcel in) {
        this.sumAmount = in.readDouble();
        // readList needs an existing list to fill; a null list from the sender comes back as an
        // empty one.
        this.orderListVOList = new ArrayList<OrderListVOListBean>();
        in.readList(this.orderListVOList, OrderListVOListBean.class.getClassLoader());
    }

    public static final Creator<MyBillData> CREATOR = new Creator<MyBillData>() {
        @Override
        public MyBillData createFromParcel(Parcel source) {
            return new MyBillData(source);
        }

        @Override
        public MyBillData[] newArray(int size) {
            return new MyBillData[size];
        }
    };

    /**
     * One row of four strings and a double; as a Serializable member of the outer parcel, its
     * field order does not change the parcel layout.
     */
    public static class OrderListVOListBean implements Serializable {

        private String day;
        private String week;
        private String bcconOrdernum;
        private String transType;
        /**
         * Binary floating point, so a value such as 0.1 is held only approximately.
         */
        private double amount;

        public String getBcconOrdernum() {
            return bcconOrdernum;
        }

        public void setBcconOrdernum(String bcconOrdernum) {
            this.bcconOrdernum = bcconOrdernum;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
}
