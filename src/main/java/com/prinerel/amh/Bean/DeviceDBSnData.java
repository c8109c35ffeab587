/*
 * Wraps a single string and passes it between Android components as a Parcelable: writeToParcel
 * writes it, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDBSnData implements Parcelable {

    private String procSns;

    public String getProcSns() {
        return procSns;
    }

    public void setProcSns(String procSns) {
        this.procSns = procSns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset value round-trips as null.
        dest.writeString(this.procSns);
    }

    public DeviceDBSnData() {
    }

    protected DeviceDBSnData(Parcel in) {
        this.procSns = in.readString();
    }

    /**
     * The framework looks up this public static field by name to rebuild instances.
     */
    public static final Parcelable.Creator<DeviceDBSnData> CREATOR = new Parcelable.Creator<DeviceDBSnData>() {
        @Override
        public DeviceDBSnData createFromParcel(Parcel source) {
            return new DeviceDBSnData(source);
        }

        @Override
        public DeviceDBSnData[] newArray(int size) {
            return new DeviceDBSnData[size];
        }
    };
}
