/*
 * Carries one salesman's settings (a name, a code, update and deletion times, a tips image URL and
 * a reward amount) and passes them between Android components as a Parcelable. writeToParcel
 * writes the five strings and then the double. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandConfigData implements Parcelable {

    /**
     * The times are kept as Strings, so this class does no parsing or format checking on them.
     */
    private String salesmanName;
    private String salesmanCode;
    private String updateTime;
    private String delTime;
    private String tipsImgUrl;
    private double saleruReward;//业务员奖励

    public String getDelTime() {
        return delTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public String getTipsImgUrl() {
        return tipsImgUrl;
    }

    public void setTipsImgUrl(String tipsImgUrl) {
        this.tipsImgUrl = tipsImgUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanCode() {
        return salesmanCode;
    }

    public void setSalesmanCode(String salesmanCode) {
        this.salesmanCode = salesmanCode;
    }

    public double getSaleruReward() {
        return saleruReward;
    }

    public void setSaleruReward(double saleruReward) {
        this.saleruReward = saleruReward;
    }

    public ExpandConfigData() {
    }

    /**
     * The write order must match the Parcel constructor exactly. writeString accepts null, so an
     * unset string comes back as null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.salesmanName);
        dest.writeString(this.salesmanCode);
        dest.writeString(this.updateTime);
        dest.writeString(this.delTime);
        dest.writeString(this.tipsImgUrl);
        dest.writeDouble(this.saleruReward);
    }

    /**
     * Reads strictly by position. Moving the readDouble ahead of any readString would misread
     * every value after it.
     */
    protected ExpandConfigData(Parcel in) {
        this.salesmanName = in.readString();
        this.salesmanCode = in.readString();
        this.updateTime = in.readString();
        this.delTime = in.readString();
        this.tipsImgUrl = in.readString();
        this.saleruReward = in.readDouble();
    }

    public static final Parcelable.Creator<ExpandConfigData> CREATOR = new Parcelable.Creator<ExpandConfigData>() {
        @Override
        public ExpandConfigData createFromParcel(Parcel source) {
            return new ExpandConfigData(source);
        }

        @Override
        public ExpandConfigData[] newArray(int size) {
            return new ExpandConfigData[size];
        }
    };

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
