/*
 * Holds a list of customer entries and carries it across an Android Parcel through CREATOR. The
 * outer class is Parcelable, but each entry is only Java-serializable. writeToParcel and the
 * Parcel constructor therefore move the whole list with writeList and readList, which serialize
 * and deserialize each element in turn.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchData implements Parcelable {

    /**
     * Null until setCustomerInfoVOList is called on an object built with the no-argument
     * constructor; an object read back from a Parcel always has a non-null list.
     */
    private List<CustomerInfoVOListBean> customerInfoVOList;

    public List<CustomerInfoVOListBean> getCustomerInfoVOList() {
        return customerInfoVOList;
    }

    public void setCustomerInfoVOList(List<CustomerInfoVOListBean> customerInfoVOList) {
        this.customerInfoVOList = customerInfoVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A null list is written as length -1, which readList treats as having no elements, so
        // null comes back as an empty list. Each CustomerInfoVOListBean is written with Java
        // serialization, since it is Serializable rather than Parcelable.
        dest.writeList(this.customerInfoVOList);
    }

    public SearchData() {
    }

    protected SearchData(Parcel in) {

        // readList appends into an existing list, so the list has to be created first; the class
        // loader is passed so the stored entries resolve to CustomerInfoVOListBean.
        this.customerInfoVOList = new ArrayList<CustomerInfoVOListBean>();
        in.readList(this.customerInfoVOList, CustomerInfoVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel source) {

            return new SearchData(source);
        }

        @Override
        public SearchData[] newArray(int size) {

            return new SearchData[size];
        }
    };

    /**
     * One customer row of four strings with no checks, each of which may be null. It has to stay
     * Serializable, because the outer list writes its elements through Java serialization.
     */
    public static class CustomerInfoVOListBean implements java.io.Serializable {

        private String desc;
        private String levelName;
        private String name;
        private String saruLruid;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }
    }
}
