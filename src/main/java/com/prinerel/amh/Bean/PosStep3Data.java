/*
 * Carries an order number and a channel order number, two strings, across an Android Parcel.
 * writeToParcel writes orderNo before channelOrderNo, and the Parcel constructor reads them in
 * that order, so the two methods must be changed together. CREATOR is how the framework rebuilds
 * the object.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PosStep3Data implements Parcelable {


    /**
     * orderNo :
     * channelOrderNo :
     */

    private String orderNo;
    private String channelOrderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChannelOrderNo() {
        return channelOrderNo;
    }

    public void setChannelOrderNo(String channelOrderNo) {
        this.channelOrderNo = channelOrderNo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.channelOrderNo);
    }

    public PosStep3Data() {
    }

    /**
     * Swapping these two reads would silently exchange the values, since both are strings and the
     * Parcel carries no names.
     */
    protected PosStep3Data(Parcel in) {
        this.orderNo = in.readString();
        this.channelOrderNo = in.readString();
    }

    public static final Parcelable.Creator<PosStep3Data> CREATOR = new Parcelable.Creator<PosStep3Data>() {
        @Override
        public PosStep3Data createFromParcel(Parcel source) {
            return new PosStep3Data(source);
        }

        @Override
        public PosStep3Data[] newArray(int size) {
            return new PosStep3Data[size];
        }
    };
}
