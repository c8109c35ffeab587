/*
 * Holds a list of RugrListBean entries and passes it through a Parcel. Each entry has an id, a
 * type and a name, all Strings. This RugrListBean is a separate class from
 * ProductListData.RugrListBean despite the shared name. It is Serializable, so Parcel.writeList
 * stores each entry in Java serialized form, and the protected constructor, reached through
 * CREATOR, reads the entries back into a new ArrayList.
 */
package com.prinerel.amh.Bean.Product_4;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductTypeNewData implements Parcelable {

    /**
     * Null until setRugrList runs on an instance from the no-argument constructor. The getter
     * returns the stored reference.
     */
    private List<RugrListBean> rugrList;

    public List<RugrListBean> getRugrList() {
        return rugrList;
    }

    public void setRugrList(List<RugrListBean> rugrList) {
        this.rugrList = rugrList;
    }

    /**
     * All three fields are Strings and may be null, and Java serialization keeps null fields as
     * null.
     */
    public static class RugrListBean implements Serializable {

        private String descId;
        private String descType;
        private String descName;

        public String getDescId() {
            return descId;
        }

        public void setDescId(String descId) {
            this.descId = descId;
        }

        public String getDescType() {
            return descType;
        }

        public void setDescType(String descType) {
            this.descType = descType;
        }

        public String getDescName() {
            return descName;
        }

        public void setDescName(String descName) {
            this.descName = descName;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rugrList);
    }

    public ProductTypeNewData() {
    }

    protected ProductTypeNewData(Parcel in) {
        // Assigned a new ArrayList before readList fills it, so the field is not null after
        // unparcelling.
        this.rugrList = new ArrayList<ProductTypeNewData.RugrListBean>();
        in.readList(this.rugrList, ProductTypeNewData.RugrListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductTypeNewData> CREATOR = new Parcelable.Creator<ProductTypeNewData>() {
        @Override
        public ProductTypeNewData createFromParcel(Parcel source) {
            return new ProductTypeNewData(source);
        }

        @Override
        public ProductTypeNewData[] newArray(int size) {
            return new ProductTypeNewData[size];
        }
    };
}
