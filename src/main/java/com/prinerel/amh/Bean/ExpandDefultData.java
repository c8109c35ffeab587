/*
 * Carries four reward values as Strings and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR, handle the four
 * values in the same fixed order.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandDefultData implements Parcelable {

    /**
     * The rewards are Strings here, not doubles as in ExpandConfigData and SalesmanConfigBean.
     * Values pass through without parsing, and callers must convert them.
     */
    private String saleruReward;
    private String mposReward;
    private String dposReward;
    private String dqReward;

    public String getSaleruReward() {
        return saleruReward;
    }

    public void setSaleruReward(String saleruReward) {
        this.saleruReward = saleruReward;
    }

    public String getMposReward() {
        return mposReward;
    }

    public void setMposReward(String mposReward) {
        this.mposReward = mposReward;
    }

    public String getDposReward() {
        return dposReward;
    }

    public void setDposReward(String dposReward) {
        this.dposReward = dposReward;
    }

    public String getDqReward() {
        return dqReward;
    }

    public void setDqReward(String dqReward) {
        this.dqReward = dqReward;
    }

    /**
     * Writes saleruReward, mposReward, dposReward and then dqReward, and the constructor reads
     * them in that order. All four are Strings, so a swapped pair would silently exchange values
     * instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.saleruReward);
        dest.writeString(this.mposReward);
        dest.writeString(this.dposReward);
        dest.writeString(this.dqReward);
    }

    public ExpandDefultData() {
    }

    /**
     * readString returns null for any value that was written as null.
     */
    protected ExpandDefultData(Parcel in) {
        this.saleruReward = in.readString();
        this.mposReward = in.readString();
        this.dposReward = in.readString();
        this.dqReward = in.readString();
    }

    public static final Parcelable.Creator<ExpandDefultData> CREATOR = new Parcelable.Creator<ExpandDefultData>() {
        @Override
        public ExpandDefultData createFromParcel(Parcel source) {
            return new ExpandDefultData(source);
        }

        @Override
        public ExpandDefultData[] newArray(int size) {
            return new ExpandDefultData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
