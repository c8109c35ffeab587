/*
 * Carries a list of message entries, each holding one content string, across an Android Parcel.
 * The entries are Serializable, so writeList serializes each one. The Parcel constructor restores
 * them into a new ArrayList with the entry's class loader, and a list written as null is read back
 * as an empty list.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsData implements Parcelable {


    private List<AppMessageVOListBean> appMessageVOList;

    public List<AppMessageVOListBean> getAppMessageVOList() {
        return appMessageVOList;
    }

    public void setAppMessageVOList(List<AppMessageVOListBean> appMessageVOList) {
        this.appMessageVOList = appMessageVOList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.appMessageVOList);
    }

    public NewsData() {
    }

    protected NewsData(Parcel in) {
        this.appMessageVOList = new ArrayList<AppMessageVOListBean>();
        in.readList(this.appMessageVOList, AppMessageVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsData> CREATOR = new Parcelable.Creator<NewsData>() {
        @Override
        public NewsData createFromParcel(Parcel source) {
            return new NewsData(source);
        }

        @Override
        public NewsData[] newArray(int size) {
            return new NewsData[size];
        }
    };

    /**
     * Each element is written with Java serialization, so msContent travels inside the serialized
     * object rather than as a separate Parcel string.
     */
    public static class AppMessageVOListBean implements Serializable {
        /**
         * msContent :      孰可忍也
         */

        private String msContent;

        public String getMsContent() {
            return msContent;
        }

        public void setMsContent(String msContent) {
            this.msContent = msContent;
        }
    }
}
