/*
 * Carries a single code URL string across an Android Parcel. writeToParcel writes it, the Parcel
 * constructor reads it back, and CREATOR is what the framework calls to rebuild the object.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentData implements Parcelable {

    private String codeUrl;

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codeUrl);
    }

    public PaymentData() {
    }

    /**
     * readString returns null when null was written, so an unset URL stays null after the round
     * trip.
     */
    protected PaymentData(Parcel in) {
        this.codeUrl = in.readString();
    }

    public static final Parcelable.Creator<PaymentData> CREATOR = new Parcelable.Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel source) {
            return new PaymentData(source);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
