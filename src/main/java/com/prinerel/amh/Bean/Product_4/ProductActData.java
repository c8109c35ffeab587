/*
 * Holds ten integer product counts, such as not activated, activated, lost and activated today,
 * and carries them between Android components in a Parcel. Setters fill the fields after the
 * no-argument constructor. writeToParcel flattens the fields as ints in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * two sequences must stay aligned field for field: there is no tag or length, so a swapped or
 * added field shifts every later value without any error.
 */
package com.prinerel.amh.Bean.Product_4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品激活数量
 */
public class ProductActData implements Parcelable {

    private int myProductNotAct;//未激活
    private int myProduct;//我的产品
    private int myProductNotUse;//未使用
    private int recommProc;//推荐产品
    private int myProductLost;//丢失
    private int myTodayAct;//今日激活
    private int productTotal;//产品总数
    /**
     * Has no note of its own; it is parcelled eighth, between productTotal and myProductAct, in
     * both writeToParcel and the Parcel constructor.
     */
    private int myProductUse;
    private int myProductAct;//已激活
    private int myProductStandard;//合标

    public int getMyProductNotAct() {
        return myProductNotAct;
    }

    public void setMyProductNotAct(int myProductNotAct) {
        this.myProductNotAct = myProductNotAct;
    }

    public int getMyProduct() {
        return myProduct;
    }

    public void setMyProduct(int myProduct) {
        this.myProduct = myProduct;
    }

    public int getMyProductNotUse() {
        return myProductNotUse;
    }

    public void setMyProductNotUse(int myProductNotUse) {
        this.myProductNotUse = myProductNotUse;
    }

    public int getRecommProc() {
        return recommProc;
    }

    public void setRecommProc(int recommProc) {
        this.recommProc = recommProc;
    }

    public int getMyProductLost() {
        return myProductLost;
    }

    public void setMyProductLost(int myProductLost) {
        this.myProductLost = myProductLost;
    }

    public int getMyTodayAct() {
        return myTodayAct;
    }

    public void setMyTodayAct(int myTodayAct) {
        this.myTodayAct = myTodayAct;
    }

    public int getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(int productTotal) {
        this.productTotal = productTotal;
    }

    public int getMyProductUse() {
        return myProductUse;
    }

    public void setMyProductUse(int myProductUse) {
        this.myProductUse = myProductUse;
    }

    /**
     * Leaves every count at zero until the setters run.
     */
    public ProductActData() {
    }

    public int getMyProductAct() {
        return myProductAct;
    }

    public void setMyProductAct(int myProductAct) {
        this.myProductAct = myProductAct;
    }

    public int getMyProductStandard() {
        return myProductStandard;
    }

    public void setMyProductStandard(int myProductStandard) {
        this.myProductStandard = myProductStandard;
    }

    @Override
    public int describeContents() {
        // Zero says the flattened data holds no file descriptors, which fits because only ints are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each of the ten fields as a 4-byte int, 40 bytes in all, and this order is what
        // the Parcel constructor reads against.
        dest.writeInt(this.myProductNotAct);
        dest.writeInt(this.myProduct);
        dest.writeInt(this.myProductNotUse);
        dest.writeInt(this.recommProc);
        dest.writeInt(this.myProductLost);
        dest.writeInt(this.myTodayAct);
        dest.writeInt(this.productTotal);
        dest.writeInt(this.myProductUse);
        dest.writeInt(this.myProductAct);
        dest.writeInt(this.myProductStandard);
    }

    protected ProductActData(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. If myProduct were read first, for
        // example, it would get the not-activated count and every later field would shift by one.
        this.myProductNotAct = in.readInt();
        this.myProduct = in.readInt();
        this.myProductNotUse = in.readInt();
        this.recommProc = in.readInt();
        this.myProductLost = in.readInt();
        this.myTodayAct = in.readInt();
        this.productTotal = in.readInt();
        this.myProductUse = in.readInt();
        this.myProductAct = in.readInt();
        this.myProductStandard = in.readInt();
    }

    /**
     * Parcel rebuilds instances through this public static field, which Parcelable requires to be
     * named CREATOR.
     */
    public static final Parcelable.Creator<ProductActData> CREATOR = new Parcelable.Creator<ProductActData>() {
        @Override
        public ProductActData createFromParcel(Parcel source) {
            return new ProductActData(source);
        }

        @Override
        public ProductActData[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel to fill.
            return new ProductActData[size];
        }
    };
}
