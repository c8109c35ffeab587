/*
 * Carries one int push state across an Android Parcel, written with writeInt and read back with
 * readInt. CREATOR rebuilds it on the receiving side.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushStateData implements Parcelable {


    /**
     * pushState : 02
     */

    private int pushState;

    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pushState);
    }

    public PushStateData() {
    }

    /**
     * Reads the single int written by writeToParcel. An instance that was never given a state
     * parcels and restores as 0.
     */
    protected PushStateData(Parcel in) {
        this.pushState = in.readInt();
    }

    public static final Parcelable.Creator<PushStateData> CREATOR = new Parcelable.Creator<PushStateData>() {
        @Override
        public PushStateData createFromParcel(Parcel source) {
            return new PushStateData(source);
        }

        @Override
        public PushStateData[] newArray(int size) {
            return new PushStateData[size];
        }
    };
}
