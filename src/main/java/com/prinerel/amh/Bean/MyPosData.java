/*
 * Holds one record with a serial, name and state string plus a double amount, and flattens it into
 * an Android Parcel so it can be passed between components. A Parcel stores values without names,
 * so writeToParcel and the Parcel constructor must visit the four fields in the same order.
 * CREATOR is the entry point the framework calls to rebuild an instance.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyPosData implements Parcelable {

    private String procSn;
    private String procName;
    private String procState;
    private double procActAmt;

    public double getProcActAmt() {
        return procActAmt;
    }

    public void setProcActAmt(double procActAmt) {
        this.procActAmt = procActAmt;
    }

    public String getProcSn() {
        return procSn;
    }

    public void setProcSn(String procSn) {
        this.procSn = procSn;
    }

    public String getProcName() {
        return procName;
    }

    public void setProcName(String procName) {
        this.procName = procName;
    }

    public String getProcState() {
        return procState;
    }

    public void setProcState(String procState) {
        this.procState = procState;
    }

    public MyPosData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(procSn);
        dest.writeString(procName);
        dest.writeString(procState);
        dest.writeDouble(procActAmt);
    }

    /**
     * A null string written by writeString reads back as null, so fields that were never set
     * survive the round trip unchanged.
     */
    protected MyPosData(Parcel parcel) {
        procSn = parcel.readString();
        procName = parcel.readString();
        procState = parcel.readString();
        procActAmt = parcel.readDouble();
    }

    public static final Parcelable.Creator<MyPosData> CREATOR = new Parcelable.Creator<MyPosData>() {
        @Override
        public MyPosData createFromParcel(Parcel source) {
            return new MyPosData(source);
        }

        @Override
        public MyPosData[] newArray(int size) {
            return new MyPosData[size];
        }
    };

}
