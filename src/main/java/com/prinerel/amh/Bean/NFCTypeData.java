/*
 * Carries a list of type entries, each a code, image URL and name, across an Android Parcel. The
 * entries implement java.io.Serializable rather than Parcelable. So writeList serializes each one,
 * and the Parcel constructor reads them back into a new ArrayList using the entry's class loader.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NFCTypeData implements Parcelable {


    private List<TmTypeVOListBean> tmTypeVOList;

    public List<TmTypeVOListBean> getTmTypeVOList() {
        return tmTypeVOList;
    }

    public void setTmTypeVOList(List<TmTypeVOListBean> tmTypeVOList) {
        this.tmTypeVOList = tmTypeVOList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as size -1, and the Parcel constructor restores it as an empty
        // list, not null.
        dest.writeList(this.tmTypeVOList);
    }

    public NFCTypeData() {
    }

    protected NFCTypeData(Parcel in) {
        this.tmTypeVOList = new ArrayList<TmTypeVOListBean>();
        in.readList(this.tmTypeVOList, TmTypeVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<NFCTypeData> CREATOR = new Parcelable.Creator<NFCTypeData>() {
        @Override
        public NFCTypeData createFromParcel(Parcel source) {
            return new NFCTypeData(source);
        }

        @Override
        public NFCTypeData[] newArray(int size) {
            return new NFCTypeData[size];
        }
    };

    /**
     * Kept Serializable because writeList has no other way to store these plain objects. A field
     * of a type that cannot be serialized would make writing fail.
     */
    public static class TmTypeVOListBean implements java.io.Serializable {
        /**
         * code : xxx
         * imgUrl : xxx
         * name : xxx
         */

        private String code;
        private String imgUrl;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
