/*
 * Wraps a single list of branch-bank records so it can be passed between Android components in a
 * Parcel. Each record is a Serializable holder of names, a code string and two int identifiers
 * that tie it to a parent bank, and the list is written and read as one writeList/readList pair.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Step3ZHData implements Parcelable {


    private List<ChildBankListBean> childBankList;

    public List<ChildBankListBean> getChildBankList() {
        return childBankList;
    }

    public void setChildBankList(List<ChildBankListBean> childBankList) {
        this.childBankList = childBankList;
    }

    public static class ChildBankListBean implements Serializable {

        private String childBankName;
        private String cnapsNo;
        /**
         * id and parentBankId are plain ints; nothing in this class checks that a parentBankId
         * matches any id.
         */
        private int id;
        private int parentBankId;
        private String parentBankName;

        public String getChildBankName() {
            return childBankName;
        }

        public void setChildBankName(String childBankName) {
            this.childBankName = childBankName;
        }

        public String getCnapsNo() {
            return cnapsNo;
        }

        public void setCnapsNo(String cnapsNo) {
            this.cnapsNo = cnapsNo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentBankId() {
            return parentBankId;
        }

        public void setParentBankId(int parentBankId) {
            this.parentBankId = parentBankId;
        }

        public String getParentBankName() {
            return parentBankName;
        }

        public void setParentBankName(String parentBankName) {
            this.parentBankName = parentBankName;
        }
    }

    public Step3ZHData() {
    }

    /**
     * Returns 0 because the Parcel holds only the list.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole Parcel is this one list: its length followed by each record in serialized
        // form.
        dest.writeList(this.childBankList);
    }

    protected Step3ZHData(Parcel in) {
        // A fresh list is needed because readList appends into the list passed in; the record
        // class's loader resolves each serialized element.
        this.childBankList = new ArrayList<ChildBankListBean>();
        in.readList(this.childBankList, ChildBankListBean.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel runs the Parcel constructor.
     */
    public static final Creator<Step3ZHData> CREATOR = new Creator<Step3ZHData>() {
        public Step3ZHData createFromParcel(Parcel source) {
            return new Step3ZHData(source);
        }

        public Step3ZHData[] newArray(int size) {
            return new Step3ZHData[size];
        }
    };
}
