/*
 * Holds six string values, three of them each paired with a field of the same name plus Cv, and
 * moves them between Android components as a Parcel. The accessors are split around
 * describeContents, but the layout is fixed by writeToParcel and the constructor: masterKey,
 * masterKeyCv, pinKey, trackDataKey, trackDataKeyCv, pinKeyCv.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MasterKeyData implements Parcelable {

    /**
     * All six are plain strings with no format check; any of them may be null, and writeString
     * carries a null through so that it reads back as null.
     */
    private String masterKey;
    private String masterKeyCv;
    private String pinKey;
    private String trackDataKey;
    private String trackDataKeyCv;
    private String pinKeyCv;

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public String getMasterKeyCv() {
        return masterKeyCv;
    }

    public void setMasterKeyCv(String masterKeyCv) {
        this.masterKeyCv = masterKeyCv;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pinKey and pinKeyCv are not adjacent: pinKeyCv is written last, after the trackDataKey
        // pair, and the constructor must keep that exact sequence.
        dest.writeString(this.masterKey);
        dest.writeString(this.masterKeyCv);
        dest.writeString(this.pinKey);
        dest.writeString(this.trackDataKey);
        dest.writeString(this.trackDataKeyCv);
        dest.writeString(this.pinKeyCv);
    }

    /**
     * All six fields start as null until the setters run.
     */
    public MasterKeyData() {
    }

    /**
     * Reads the six written strings in the same order they were written.
     */
    protected MasterKeyData(Parcel in) {
        this.masterKey = in.readString();
        this.masterKeyCv = in.readString();
        this.pinKey = in.readString();
        this.trackDataKey = in.readString();
        this.trackDataKeyCv = in.readString();
        this.pinKeyCv = in.readString();
    }

    public String getPinKey() {
        return pinKey;
    }

    public void setPinKey(String pinKey) {
        this.pinKey = pinKey;
    }

    public String getTrackDataKey() {
        return trackDataKey;
    }

    public void setTrackDataKey(String trackDataKey) {
        this.trackDataKey = trackDataKey;
    }

    public String getTrackDataKeyCv() {
        return trackDataKeyCv;
    }

    public void setTrackDataKeyCv(String trackDataKeyCv) {
        this.trackDataKeyCv = trackDataKeyCv;
    }

    public String getPinKeyCv() {
        return pinKeyCv;
    }

    public void setPinKeyCv(String pinKeyCv) {
        this.pinKeyCv = pinKeyCv;
    }

    /**
     * Parcel locates this public static field by name; it delegates to the protected constructor
     * and allocates arrays for typed-array reads.
     */
    public static final Creator<MasterKeyData> CREATOR = new Creator<MasterKeyData>() {
        @Override
        public MasterKeyData createFromParcel(Parcel source) {
            return new MasterKeyData(source);
        }

        @Override
        public MasterKeyData[] newArray(int size) {
            return new MasterKeyData[size];
        }
    };
}
