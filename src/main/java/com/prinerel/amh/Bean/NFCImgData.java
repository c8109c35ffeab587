/*
 * Carries a single image URL string across an Android Parcel. The one field is written with
 * writeString and read with readString, so a null URL stays null.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NFCImgData  implements Parcelable {

    /**
     * imgUrl : xxx
     */

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
    }

    public NFCImgData() {
    }

    /**
     * Rebuilds the object from a Parcel made by writeToParcel. CREATOR below calls this for each
     * incoming record.
     */
    protected NFCImgData(Parcel in) {
        this.imgUrl = in.readString();
    }

    public static final Parcelable.Creator<NFCImgData> CREATOR = new Parcelable.Creator<NFCImgData>() {
        @Override
        public NFCImgData createFromParcel(Parcel source) {
            return new NFCImgData(source);
        }

        @Override
        public NFCImgData[] newArray(int size) {
            return new NFCImgData[size];
        }
    };
}
