/*
 * A two-field Parcelable holder for a step value and a merchant type, both kept as Strings. They
 * are written and read in the same order: step first, then companyType.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HlmStepData implements Parcelable {
    /**
     * A String, so any text, or null, is stored and parcelled as given.
     */
    private String step;
    private String companyType;                                 //商户类型

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public HlmStepData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.step);
        dest.writeString(this.companyType);
    }

    /**
     * Reads step then companyType, mirroring writeToParcel. Swapping either side would exchange
     * the two values.
     */
    protected HlmStepData(Parcel in) {
        this.step = in.readString();
        this.companyType = in.readString();
    }

    public static final Creator<HlmStepData> CREATOR = new Creator<HlmStepData>() {
        @Override
        public HlmStepData createFromParcel(Parcel source) {
            return new HlmStepData(source);
        }

        @Override
        public HlmStepData[] newArray(int size) {
            return new HlmStepData[size];
        }
    };
}
