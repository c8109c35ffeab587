/*
 * Holds summary counts, amounts and two link strings and carries them between Android components
 * as a Parcel. Values are set through setters after the no-argument constructor, or restored by
 * CREATOR, which calls the protected constructor to read the Parcel that writeToParcel produced.
 * The write and read sequences interleave ints and strings and must stay identical, because a
 * Parcel is read by position only.
 */
package com.prinerel.amh.Bean.PosByStages;

import android.os.Parcel;
import android.os.Parcelable;

public class MainNumData implements Parcelable {

    /**
     * Amounts as well as counts are stored as ints, so this class holds no fractional values.
     */
    private int canDeliveryCount;
    private int allLeftAmount;
    private int productCount;
    private int deliveryCount;
    private int thisMonthLeftAmount;
    private String jumpUrl;
    private String url;
    private int allDeliveryAmount;
    private int frozenAmount;
    private int standardCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCanDeliveryCount() {
        return canDeliveryCount;
    }

    public void setCanDeliveryCount(int canDeliveryCount) {
        this.canDeliveryCount = canDeliveryCount;
    }

    public int getAllLeftAmount() {
        return allLeftAmount;
    }

    public void setAllLeftAmount(int allLeftAmount) {
        this.allLeftAmount = allLeftAmount;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(int deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public int getThisMonthLeftAmount() {
        return thisMonthLeftAmount;
    }

    public void setThisMonthLeftAmount(int thisMonthLeftAmount) {
        this.thisMonthLeftAmount = thisMonthLeftAmount;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getAllDeliveryAmount() {
        return allDeliveryAmount;
    }

    public void setAllDeliveryAmount(int allDeliveryAmount) {
        this.allDeliveryAmount = allDeliveryAmount;
    }

    public int getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(int frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public int getStandardCount() {
        return standardCount;
    }

    public void setStandardCount(int standardCount) {
        this.standardCount = standardCount;
    }


    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to allocate arrays
     * of this type.
     */
    public static final Creator<MainNumData> CREATOR = new Creator<MainNumData>() {
        @Override
        public MainNumData createFromParcel(Parcel in) {
            return new MainNumData(in);
        }

        @Override
        public MainNumData[] newArray(int size) {
            return new MainNumData[size];
        }
    };

    public MainNumData(){

    }

    /**
     * Nothing here flattens file descriptors, so the value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is five ints, jumpUrl, url, then three ints, and the constructor must read the
        // same sequence; a new field has to be inserted at the same position in both methods.
        dest.writeInt(this.canDeliveryCount);
        dest.writeInt(this.allLeftAmount);
        dest.writeInt(this.productCount);
        dest.writeInt(this.deliveryCount);
        dest.writeInt(this.thisMonthLeftAmount);
        // Either string may be null: writeString records null distinctly, and readString gives
        // null back for it.
        dest.writeString(this.jumpUrl);
        dest.writeString(this.url);
        dest.writeInt(this.allDeliveryAmount);
        dest.writeInt(this.frozenAmount);
        dest.writeInt(this.standardCount);
    }

    /**
     * Mirrors writeToParcel step by step; reading a string where an int was written would shift
     * every later value.
     */
    protected MainNumData(Parcel in) {
        this.canDeliveryCount = in.readInt();
        this.allLeftAmount = in.readInt();
        this.productCount = in.readInt();
        this.deliveryCount = in.readInt();
        this.thisMonthLeftAmount = in.readInt();
        this.jumpUrl = in.readString();
        this.url = in.readString();
        this.allDeliveryAmount = in.readInt();
        this.frozenAmount = in.readInt();
        this.standardCount = in.readInt();
    }
}
