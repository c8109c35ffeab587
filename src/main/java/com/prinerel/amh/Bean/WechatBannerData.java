/*
 * Holds one banner entry with an image URL, a jump URL and three bind strings, and flattens all
 * five strings into an Android Parcel in declaration order. writeToParcel and the Parcel
 * constructor must keep that same order, and CREATOR rebuilds instances through the constructor.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WechatBannerData implements Parcelable {

    private String imgUrl;
    private String bindDpos;
    private String bindMpos;
    private String bindDianqian;
    private String jumpUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBindDpos() {
        return bindDpos;
    }

    public void setBindDpos(String bindDpos) {
        this.bindDpos = bindDpos;
    }

    public String getBindMpos() {
        return bindMpos;
    }

    public void setBindMpos(String bindMpos) {
        this.bindMpos = bindMpos;
    }

    public String getBindDianqian() {
        return bindDianqian;
    }

    public void setBindDianqian(String bindDianqian) {
        this.bindDianqian = bindDianqian;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.bindDpos);
        dest.writeString(this.bindMpos);
        dest.writeString(this.bindDianqian);
        dest.writeString(this.jumpUrl);
    }
    public WechatBannerData() {

    }
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads in the same order as writeToParcel; reordering either side would swap values between
     * fields.
     */
    protected WechatBannerData(Parcel in) {
        this.imgUrl = in.readString();
        this.bindDpos = in.readString();
        this.bindMpos = in.readString();
        this.bindDianqian = in.readString();
        this.jumpUrl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling.
     */
    public static final Creator<WechatBannerData> CREATOR = new Creator<WechatBannerData>() {
        @Override
        public WechatBannerData createFromParcel(Parcel source) {
            return new WechatBannerData(source);
        }

        @Override
        public WechatBannerData[] newArray(int size) {
            return new WechatBannerData[size];
        }
    };
}
