/*
 * Carries a list of product records, each with merchant id and name, serial, state and tag
 * strings, across an Android Parcel. The outer class is Parcelable, but the list elements are
 * Serializable. So writeList stores each element through Java serialization, and the Parcel
 * constructor restores them with the bean's class loader. Only the list is parcelled; everything
 * about a record lives inside the serialized element.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NFCListData implements Parcelable {


    private List<ActProductVOListBean> actProductVOList;

    public List<ActProductVOListBean> getActProductVOList() {
        return actProductVOList;
    }

    public void setActProductVOList(List<ActProductVOListBean> actProductVOList) {
        this.actProductVOList = actProductVOList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.actProductVOList);
    }

    public NFCListData() {
    }

    /**
     * A list written as null is stored with a size of -1. readList then adds nothing, so the field
     * comes back as an empty list.
     */
    protected NFCListData(Parcel in) {
        this.actProductVOList = new ArrayList<ActProductVOListBean>();
        in.readList(this.actProductVOList, ActProductVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<NFCListData> CREATOR = new Parcelable.Creator<NFCListData>() {
        @Override
        public NFCListData createFromParcel(Parcel source) {
            return new NFCListData(source);
        }

        @Override
        public NFCListData[] newArray(int size) {
            return new NFCListData[size];
        }
    };

    /**
     * Elements are written with Java serialization, so every field here travels with each record,
     * including procTag, which the sample above does not show.
     */
    public static class ActProductVOListBean implements Serializable {
        /**
         * mer_id : 100000000000
         * mer_name : tesst
         * procSn : 100000000000
         * procState : 05
         */

        private String mer_id;
        private String mer_name;
        private String procSn;
        private String procState;
        private String procTag;

        public String getProcTag() {
            return procTag;
        }

        public void setProcTag(String procTag) {
            this.procTag = procTag;
        }

        public String getMer_id() {
            return mer_id;
        }

        public void setMer_id(String mer_id) {
            this.mer_id = mer_id;
        }

        public String getMer_name() {
            return mer_name;
        }

        public void setMer_name(String mer_name) {
            this.mer_name = mer_name;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public String getProcState() {
            return procState;
        }

        public void setProcState(String procState) {
            this.procState = procState;
        }
    }
}
