/*
 * Holds three activation counts, for today, the month and the total, and parcels them as ints.
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must keep the same
 * order: today, month, total.
 */
package com.prinerel.amh.Bean.Product_4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 激活产品数量
 */
public class ProductNumData implements Parcelable {

    private int todayActiveNum;
    private int monthActiveNum;
    private int totalActiveNum;

    public int getTodayActiveNum() {
        return todayActiveNum;
    }

    public void setTodayActiveNum(int todayActiveNum) {
        this.todayActiveNum = todayActiveNum;
    }

    public int getMonthActiveNum() {
        return monthActiveNum;
    }

    public void setMonthActiveNum(int monthActiveNum) {
        this.monthActiveNum = monthActiveNum;
    }

    public int getTotalActiveNum() {
        return totalActiveNum;
    }

    public void setTotalActiveNum(int totalActiveNum) {
        this.totalActiveNum = totalActiveNum;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three 4-byte ints, 12 bytes. Swapping two of these writes without swapping the
        // reads would show a month count of 30 as today's count, for example.
        dest.writeInt(this.todayActiveNum);
        dest.writeInt(this.monthActiveNum);
        dest.writeInt(this.totalActiveNum);
    }

    /**
     * Leaves all three counts at zero until the setters run.
     */
    public ProductNumData() {
    }

    protected ProductNumData(Parcel in) {
        this.todayActiveNum = in.readInt();
        this.monthActiveNum = in.readInt();
        this.totalActiveNum = in.readInt();
    }

    public static final Parcelable.Creator<ProductNumData> CREATOR = new Parcelable.Creator<ProductNumData>() {
        @Override
        public ProductNumData createFromParcel(Parcel source) {
            return new ProductNumData(source);
        }

        @Override
        public ProductNumData[] newArray(int size) {
            return new ProductNumData[size];
        }
    };
}
