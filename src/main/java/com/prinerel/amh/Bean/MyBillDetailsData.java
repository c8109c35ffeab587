/*
 * Six string fields describing one bill entry, passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor both go in the order transAmount, transTime, inAmount,
 * handFee, inCard, tradeCardInfo, which is the declaration order even though tradeCardInfo's
 * accessors come first in the source. Amounts and fees are strings, so any arithmetic needs
 * parsing by the caller.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyBillDetailsData implements Parcelable {
    /**
     * transAmount : 金额
     * transTime : 时间
     * inAmount : 入账日期
     * handFee : 手续费
     * inCard : 到账卡号
     * tradeCardInfo 交易卡号银行信息
     */

    private String transAmount;
    private String transTime;
    private String inAmount;
    private String handFee;
    private String inCard;
    private String tradeCardInfo;


    /**
     * Carries no formatting or validation; like every accessor here it stores and returns the
     * string as given, including null.
     */
    public String getTradeCardInfo() {
        return tradeCardInfo;
    }

    public void setTradeCardInfo(String tradeCardInfo) {
        this.tradeCardInfo = tradeCardInfo;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getInAmount() {
        return inAmount;
    }

    public void setInAmount(String inAmount) {
        this.inAmount = inAmount;
    }

    public String getHandFee() {
        return handFee;
    }

    public void setHandFee(String handFee) {
        this.handFee = handFee;
    }

    public String getInCard() {
        return inCard;
    }

    public void setInCard(String inCard) {
        this.inCard = inCard;
    }

    /**
     * All six fields stay null until set.
     */
    public MyBillDetailsData() {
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
        // The order here must match the reads in the constructor; since every field is a string, a
        // mismatch would not fail but would put values into the wrong fields.
        dest.writeString(this.transAmount);
        dest.writeString(this.transTime);
        dest.writeString(this.inAmount);
        dest.writeString(this.handFee);
        dest.writeString(this.inCard);
        dest.writeString(this.tradeCardInfo);
    }

    protected MyBillDetailsData(Parcel in) {
        this.transAmount = in.readString();
        this.transTime = in.readString();
        this.inAmount = in.readString();
        this.handFee = in.readString();
        this.inCard = in.readString();
        this.tradeCardInfo = in.readString();
    }

    /**
     * Parcel looks up this public static field by name; createFromParcel delegates to the
     * protected constructor and newArray only allocates.
     */
    public static final Creator<MyBillDetailsData> CREATOR = new Creator<MyBillDetailsData>() {
        @Override
        public MyBillDetailsData createFromParcel(Parcel source) {
            return new MyBillDetailsData(source);
        }

        @Override
        public MyBillDetailsData[] newArray(int size) {
            return new MyBillDetailsData[size];
        }
    };
}
