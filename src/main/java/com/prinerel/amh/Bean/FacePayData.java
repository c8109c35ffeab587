/*
 * Carries six order and payment strings (request number, order date, order number, code URL,
 * bcconOrdernum and nfc_tag) as a Parcelable so they can be passed between Android components.
 * writeToParcel writes them as strings in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in the same order. A new field must be added at the
 * same position in both methods, or every later string is read into the wrong field.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FacePayData implements Parcelable {

    private String requestNo;
    private String orderDate;
    private String orderNo;
    private String codeUrl;
    private String bcconOrdernum;
    private String nfc_tag;

    public String getNfc_tag() {
        return nfc_tag;
    }

    public void setNfc_tag(String nfc_tag) {
        this.nfc_tag = nfc_tag;
    }

    public String getBcconOrdernum() {
        return bcconOrdernum;
    }

    public void setBcconOrdernum(String bcconOrdernum) {
        this.bcconOrdernum = bcconOrdernum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * The accessor pair is named getCode_url/setCode_url while the field is codeUrl; both read and
     * write that one field.
     */
    public String getCode_url() {
        return codeUrl;
    }

    public void setCode_url(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public FacePayData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back from readString as
        // null.
        dest.writeString(this.requestNo);
        dest.writeString(this.orderDate);
        dest.writeString(this.orderNo);
        dest.writeString(this.codeUrl);
        dest.writeString(this.bcconOrdernum);
        dest.writeString(this.nfc_tag);
    }

    protected FacePayData(Parcel in) {
        this.requestNo = in.readString();
        this.orderDate = in.readString();
        this.orderNo = in.readString();
        this.codeUrl = in.readString();
        this.bcconOrdernum = in.readString();
        this.nfc_tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when rebuilding the object from a parcel;
     * newArray serves typed array reads.
     */
    public static final Creator<FacePayData> CREATOR = new Creator<FacePayData>() {
        @Override
        public FacePayData createFromParcel(Parcel source) {
            return new FacePayData(source);
        }

        @Override
        public FacePayData[] newArray(int size) {
            return new FacePayData[size];
        }
    };
}
