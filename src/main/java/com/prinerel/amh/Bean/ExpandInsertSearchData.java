/*
 * Holds a list of sales entries, each with a phone, a name and a saruLruid string, and carries it
 * across Android Parcel boundaries. The list goes into the parcel with writeList and comes back
 * through CREATOR, which calls the protected Parcel constructor to fill a new list.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandInsertSearchData implements Parcelable {

    private List<SalesListBean> salesList;

    public List<SalesListBean> getSalesList() {
        return salesList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getSalesList.
     */
    public void setSalesList(List<SalesListBean> salesList) {
        this.salesList = salesList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.salesList);
    }

    public ExpandInsertSearchData() {
    }

    protected ExpandInsertSearchData(Parcel in) {
        // A fresh list is created before reading, so salesList is never null after unparceling.
        this.salesList = new ArrayList<SalesListBean>();
        in.readList(this.salesList, SalesListBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpandInsertSearchData> CREATOR = new Creator<ExpandInsertSearchData>() {
        @Override
        public ExpandInsertSearchData createFromParcel(Parcel source) {
            return new ExpandInsertSearchData(source);
        }

        @Override
        public ExpandInsertSearchData[] newArray(int size) {
            return new ExpandInsertSearchData[size];
        }
    };

    /**
     * Serializable rather than Parcelable because writeList stores each entry through
     * Parcel.writeValue, which writes Serializable objects by Java serialization.
     */
    public static class SalesListBean implements Serializable {

        private String phone;
        private String saruLruid;
        private String name;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
