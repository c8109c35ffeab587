/*
 * Carries a title and a list of answer strings across an Android Parcel. The answers use
 * writeStringList and createStringArrayList rather than writeList, so they travel as plain strings
 * with no per-element type tag. A null list is rebuilt as null, not as an empty list.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RiskData implements Parcelable {


    /**
     * answers : ["111","222","333"]
     * title :  1111
     */

    private String title;
    private List<String> answers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeStringList(this.answers);
    }

    public RiskData() {
    }

    protected RiskData(Parcel in) {
        this.title = in.readString();
        // Builds a new ArrayList from the strings written by writeStringList, in the same order.
        // It must come after the title read, matching the write order.
        this.answers = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RiskData> CREATOR = new Parcelable.Creator<RiskData>() {
        @Override
        public RiskData createFromParcel(Parcel source) {
            return new RiskData(source);
        }

        @Override
        public RiskData[] newArray(int size) {
            return new RiskData[size];
        }
    };
}
