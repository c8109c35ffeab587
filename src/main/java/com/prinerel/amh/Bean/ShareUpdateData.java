/*
 * Holds seven string fields of one share update, among them image and jump URLs and two date
 * strings, and carries them across a Parcel. writeToParcel and the Parcel constructor have to keep
 * the same order of the seven strings. Because every field is a string, changing the order on one
 * side only would not fail; it would silently shift values into the wrong fields.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareUpdateData implements Parcelable {

    private String posterDate;
    private String imgUrl;
    private String jumpUrl;
    private String marketing;
    private String flag;
    private String wechat;
    private String copyDate;


    public String getCopyDate() {
        return copyDate;
    }

    public void setCopyDate(String copyDate) {
        this.copyDate = copyDate;
    }

    public String getPosterDate() {
        return posterDate;
    }

    public void setPosterDate(String posterDate) {
        this.posterDate = posterDate;
    }

    public ShareUpdateData() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMarketing() {
        return marketing;
    }

    public void setMarketing(String marketing) {
        this.marketing = marketing;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order begins with copyDate and posterDate, not with the field declaration
        // order. A null string is written as a null marker and read back as null.
        dest.writeString(this.copyDate);
        dest.writeString(this.posterDate);
        dest.writeString(this.imgUrl);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.marketing);
        dest.writeString(this.flag);
        dest.writeString(this.wechat);
    }

    /**
     * Reads the seven strings in the exact order writeToParcel writes them; a new field has to be
     * added at the same position on both sides.
     */
    protected ShareUpdateData(Parcel in) {
        this.copyDate = in.readString();
        this.posterDate = in.readString();
        this.imgUrl = in.readString();
        this.jumpUrl = in.readString();
        this.marketing = in.readString();
        this.flag = in.readString();
        this.wechat = in.readString();
    }

    /**
     * Lets the framework rebuild instances from a Parcel through the protected constructor and
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<ShareUpdateData> CREATOR = new Parcelable.Creator<ShareUpdateData>() {
        @Override
        public ShareUpdateData createFromParcel(Parcel source) {
            return new ShareUpdateData(source);
        }

        @Override
        public ShareUpdateData[] newArray(int size) {
            return new ShareUpdateData[size];
        }
    };
}
