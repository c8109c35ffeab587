/*
 * Holds six int counters and carries them between Android components as a Parcel. writeToParcel
 * and the Parcel constructor handle the fields in the same order, saruToday first and saruH last,
 * and that shared order is the only thing that ties each value back to its field.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCustomerData implements Parcelable{

    /**
     * saleruToday : 0
     * saleruAll : 0
     * saleruQ : 0
     * saleruL : 0
     * saleruX : 0
     * saleruH : 0
     */
    private int saleruToday;
    private int saleruAll;
    private int saleruQ;
    private int saleruL;
    private int saleruX;
    private int saleruH;

    public int getSaleruToday() {
        return saleruToday;
    }

    public void setSaleruToday(int saleruToday) {
        this.saleruToday = saleruToday;
    }

    public int getSaleruAll() {
        return saleruAll;
    }

    public void setSaleruAll(int saleruAll) {
        this.saleruAll = saleruAll;
    }

    public int getSaleruQ() {
        return saleruQ;
    }

    public void setSaleruQ(int saleruQ) {
        this.saleruQ = saleruQ;
    }

    public int getSaleruL() {
        return saleruL;
    }

    public void setSaleruL(int saleruL) {
        this.saleruL = saleruL;
    }

    public int getSaleruX() {
        return saleruX;
    }

    public void setSaleruX(int saleruX) {
        this.saleruX = saleruX;
    }

    public int getSaleruH() {
        return saleruH;
    }

    public void setSaleruH(int saleruH) {
        this.saleruH = saleruH;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel records only the raw ints, so the six fields are matched by position; swapping two
     * writeInt lines would swap those counters on the reading side without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.saleruToday);
        dest.writeInt(this.saleruAll);
        dest.writeInt(this.saleruQ);
        dest.writeInt(this.saleruL);
        dest.writeInt(this.saleruX);
        dest.writeInt(this.saleruH);
    }

    public MyCustomerData() {
    }

    /**
     * Reads the ints back in write order; any new field must be written and read at the same
     * position.
     */
    protected MyCustomerData(Parcel in) {
        this.saleruToday = in.readInt();
        this.saleruAll = in.readInt();
        this.saleruQ = in.readInt();
        this.saleruL = in.readInt();
        this.saleruX = in.readInt();
        this.saleruH = in.readInt();
    }

    /**
     * Framework hook for rebuilding MyCustomerData from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Creator<MyCustomerData> CREATOR = new Creator<MyCustomerData>() {
        @Override
        public MyCustomerData createFromParcel(Parcel source) {
            return new MyCustomerData(source);
        }

        @Override
        public MyCustomerData[] newArray(int size) {
            return new MyCustomerData[size];
        }
    };
}
