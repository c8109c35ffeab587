/*
 * Holds bill totals, repayment display strings and counts, and passes them between Android
 * components as a Parcel. writeToParcel writes two ints, two strings, then three ints, and the
 * protected constructor reads that same sequence back; CREATOR links the framework to that
 * constructor.
 */
package com.prinerel.amh.Bean.PosByStages;

import android.os.Parcel;
import android.os.Parcelable;

public class NumData implements Parcelable {

    private int totalBillAmount;
    private int totalLeftAmount;
    private String repaymentHtml;
    /**
     * Kept and parceled as a string, so its values pass through unchanged rather than being turned
     * into a boolean here.
     */
    private String showRepayBtn;
    private int deliveryCount;
    private int standardCount;
    private int frozenAmount;

    public String getShowRepayBtn() {
        return showRepayBtn;
    }

    public void setShowRepayBtn(String showRepayBtn) {
        this.showRepayBtn = showRepayBtn;
    }

    public int getTotalBillAmount() {
        return totalBillAmount;
    }

    public void setTotalBillAmount(int totalBillAmount) {
        this.totalBillAmount = totalBillAmount;
    }

    public int getTotalLeftAmount() {
        return totalLeftAmount;
    }

    public void setTotalLeftAmount(int totalLeftAmount) {
        this.totalLeftAmount = totalLeftAmount;
    }

    public String getRepaymentHtml() {
        return repaymentHtml;
    }

    public void setRepaymentHtml(String repaymentHtml) {
        this.repaymentHtml = repaymentHtml;
    }

    public int getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(int deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public int getStandardCount() {
        return standardCount;
    }

    public void setStandardCount(int standardCount) {
        this.standardCount = standardCount;
    }

    public int getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(int frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to allocate arrays
     * of this type.
     */
    public static final Creator<NumData> CREATOR = new Creator<NumData>() {
        @Override
        public NumData createFromParcel(Parcel in) {
            return new NumData(in);
        }

        @Override
        public NumData[] newArray(int size) {
            return new NumData[size];
        }
    };

    /**
     * Fields remain 0 or null until the setters run.
     */
    public NumData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order needs the identical change in the Parcel constructor, since
        // values are read back by position only.
        dest.writeInt(this.totalBillAmount);
        dest.writeInt(this.totalLeftAmount);
        dest.writeString(this.repaymentHtml);
        dest.writeString(this.showRepayBtn);
        dest.writeInt(this.deliveryCount);
        dest.writeInt(this.standardCount);
        dest.writeInt(this.frozenAmount);
    }

    /**
     * writeString and readString keep null, so repaymentHtml and showRepayBtn come back null if
     * they were null when written.
     */
    protected NumData(Parcel in) {
        this.totalBillAmount = in.readInt();
        this.totalLeftAmount = in.readInt();
        this.repaymentHtml = in.readString();
        this.showRepayBtn = in.readString();
        this.deliveryCount = in.readInt();
        this.standardCount = in.readInt();
        this.frozenAmount = in.readInt();
    }
}
