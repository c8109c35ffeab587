package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JdData implements Parcelable {

    private String category;
    private String des;
    private String url;
    private String keplerID;
    private String keplerFrom;
    private String union_open;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeplerID() {
        return keplerID;
    }

    public void setKeplerID(String keplerID) {
        this.keplerID = keplerID;
    }

    public String getKeplerFrom() {
        return keplerFrom;
    }

    public void setKeplerFrom(String keplerFrom) {
        this.keplerFrom = keplerFrom;
    }

    public String getUnion_open() {
        return union_open;
    }

    public void setUnion_open(String union_open) {
        this.union_open = union_open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The constructor reads strings back by position, so
        // swapping two lines here without the matching swap below would, for example, put url into
        // des.
        dest.writeString(this.category);
        dest.writeString(this.des);
        dest.writeString(this.url);
        dest.writeString(this.keplerID);
        dest.writeString(this.keplerFrom);
        dest.writeString(this.union_open);
    }

    public JdData() {
    }

    protected JdData(Parcel in) {
        // writeString and readString round-trip null, so unset fields stay null after unparcelling
        // rather than becoming empty strings.
        this.category = in.readString();
        this.des = in.readString();
        this.url = in.readString();
        this.keplerID = in.readString();
        this.keplerFrom = in.readString();
        this.union_open = in.readString();
    }

    /**
     * The framework's entry point for recreating instances; newArray supports typed arrays of this
     * class.
     */
    public static final Parcelable.Creator<JdData> CREATOR = new Parcelable.Creator<JdData>() {
        @Override
        public JdData createFromParcel(Parcel source) {
            return new JdData(source);
        }

        @Override
        public JdData[] newArray(int size) {
            return new JdData[size];
        }
    };
}
