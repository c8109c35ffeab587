/*
 * Carries transaction statistics: counts and amounts for today, for the month and overall, two
 * extra totals, and a list of per-merchant entries. It moves between Android components as a
 * Parcelable. writeToParcel writes the ten numeric fields in a fixed order and then the list. The
 * Parcel constructor reads them back in the same order and refills a new list. Each entry is a
 * MerListBean, which goes into the Parcel through Java serialization rather than its own
 * Parcelable code.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HlmTradeData implements Parcelable {
    /**
     * Count fields are ints and amount and average fields are doubles. All of them start at 0 and
     * are stored as given; no average here is computed from the counts and amounts.
     */
    private int transNumToday;
    private double transAmtMonth;
    private int transNum;
    private int transNumMonth;
    private double transAmt;
    private double avgAmtToday;
    private double transAmtToday;
    private double avgAmtMonth;
    private double totalAmount;             //总金额-日数据
    private double zhiyingTrade;             //直营交易数据
    private List<MerListBean> merList;

    public double getZhiyingTrade() {
        return zhiyingTrade;
    }

    public void setZhiyingTrade(double zhiyingTrade) {
        this.zhiyingTrade = zhiyingTrade;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTransNumToday() {
        return transNumToday;
    }

    public void setTransNumToday(int transNumToday) {
        this.transNumToday = transNumToday;
    }

    public double getTransAmtMonth() {
        return transAmtMonth;
    }

    public void setTransAmtMonth(double transAmtMonth) {
        this.transAmtMonth = transAmtMonth;
    }

    public int getTransNum() {
        return transNum;
    }

    public void setTransNum(int transNum) {
        this.transNum = transNum;
    }

    public int getTransNumMonth() {
        return transNumMonth;
    }

    public void setTransNumMonth(int transNumMonth) {
        this.transNumMonth = transNumMonth;
    }

    public double getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(double transAmt) {
        this.transAmt = transAmt;
    }

    public double getAvgAmtToday() {
        return avgAmtToday;
    }

    public void setAvgAmtToday(double avgAmtToday) {
        this.avgAmtToday = avgAmtToday;
    }

    public double getTransAmtToday() {
        return transAmtToday;
    }

    public void setTransAmtToday(double transAmtToday) {
        this.transAmtToday = transAmtToday;
    }

    public double getAvgAmtMonth() {
        return avgAmtMonth;
    }

    public void setAvgAmtMonth(double avgAmtMonth) {
        this.avgAmtMonth = avgAmtMonth;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by this object and by
     * any later writeToParcel.
     */
    public List<MerListBean> getMerList() {
        return merList;
    }

    public void setMerList(List<MerListBean> merList) {
        // Keeps the caller's reference as is, and null is accepted.
        this.merList = merList;
    }

    public HlmTradeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.transNumToday);
        dest.writeDouble(this.transAmtMonth);
        dest.writeInt(this.transNum);
        dest.writeInt(this.transNumMonth);
        dest.writeDouble(this.transAmt);
        dest.writeDouble(this.avgAmtToday);
        dest.writeDouble(this.transAmtToday);
        dest.writeDouble(this.avgAmtMonth);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.zhiyingTrade);
        // writeList writes each element in turn. MerListBean is Serializable, not Parcelable, so
        // each entry is flattened by Java serialization, which needs every field of MerListBean to
        // be serializable.
        dest.writeList(this.merList);
    }

    protected HlmTradeData(Parcel in) {
        this.transNumToday = in.readInt();
        this.transAmtMonth = in.readDouble();
        this.transNum = in.readInt();
        this.transNumMonth = in.readInt();
        this.transAmt = in.readDouble();
        this.avgAmtToday = in.readDouble();
        this.transAmtToday = in.readDouble();
        this.avgAmtMonth = in.readDouble();
        this.totalAmount = in.readDouble();
        this.zhiyingTrade = in.readDouble();
        // The list is created before reading, so after unparcelling merList is a new ArrayList
        // even when the sender's list was empty.
        this.merList = new ArrayList<HlmTradeData.MerListBean>();
        // The class loader of MerListBean is passed so that the serialized entries can be resolved
        // back to that class while reading.
        in.readList(this.merList, MerListBean.class.getClassLoader());
    }

    public static final Creator<HlmTradeData> CREATOR = new Creator<HlmTradeData>() {
        @Override
        public HlmTradeData createFromParcel(Parcel source) {
            return new HlmTradeData(source);
        }

        @Override
        public HlmTradeData[] newArray(int size) {
            return new HlmTradeData[size];
        }
    };

    /**
     * Serializable so that writeList and readList in the enclosing class can carry it inside the
     * Parcel. Adding a field that is not serializable would make parcelling fail.
     */
    public static class MerListBean implements java.io.Serializable {
        private String channelLruid;
        private int billNum;
        private double bcconMoney;
        private String merchantName;

        /**
         * Returns channelLruid. This getter and setPhoneNo are the only accessors for that field,
         * so callers reach it under the phone-number name.
         */
        public String getPhoneNo() {
            return channelLruid;
        }

        public void setPhoneNo(String phoneNo) {
            // Writes into channelLruid, the same field getPhoneNo reads.
            this.channelLruid = phoneNo;
        }

        public int getBillNum() {
            return billNum;
        }

        public void setBillNum(int billNum) {
            this.billNum = billNum;
        }

        public double getBcconMoney() {
            return bcconMoney;
        }

        public void setBcconMoney(double bcconMoney) {
            this.bcconMoney = bcconMoney;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }
    }
}
