/*
 * Carries a list of RugrListBean entries, each with an image URL, two more strings and some
 * product counts, and passes the whole list through a Parcel. writeToParcel hands the list to
 * Parcel.writeList. RugrListBean is Serializable rather than Parcelable, so each entry is stored
 * in Java serialized form. The protected constructor, reached through CREATOR, creates an empty
 * ArrayList and fills it with readList, so after unparcelling the field is a new list, not the one
 * that was written.
 */
package com.prinerel.amh.Bean.Product_4;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品域列表页
 */
public class ProductListData implements Parcelable {

    /**
     * Null until setRugrList runs on an instance built with the no-argument constructor. The
     * getter returns the stored reference itself, so callers share it.
     */
    private List<RugrListBean> rugrList;

    public List<RugrListBean> getRugrList() {
        return rugrList;
    }

    public void setRugrList(List<RugrListBean> rugrList) {
        this.rugrList = rugrList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rugrList);
    }

    public ProductListData() {
    }

    protected ProductListData(Parcel in) {
        // Assigned before readList because readList adds into a list it is given. The class loader
        // passed in is used to resolve the entries' class.
        this.rugrList = new ArrayList<ProductListData.RugrListBean>();
        in.readList(this.rugrList, ProductListData.RugrListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductListData> CREATOR = new Parcelable.Creator<ProductListData>() {
        @Override
        public ProductListData createFromParcel(Parcel source) {
            return new ProductListData(source);
        }

        @Override
        public ProductListData[] newArray(int size) {
            return new ProductListData[size];
        }
    };

    /**
     * Serializable, so its fields travel in Java serialized form inside the parent's parcel, and
     * renaming or retyping a field changes that form.
     */
    public static class RugrListBean implements Serializable {

        private String imgUrl;
        private String saruChief;
        private String saruLruid;
        /**
         * These three counts are Strings, while saruProductActToday below is an int, so arithmetic
         * on them needs parsing first.
         */
        private String saruProcCountAct;//已激活
        private String saruProcCountAll;//全部产品
        private String saruProcCountYx;//有效产品
        private int saruProductActToday;

        public String getSaruProcCountYx() {
            return saruProcCountYx;
        }

        public void setSaruProcCountYx(String saruProcCountYx) {
            this.saruProcCountYx = saruProcCountYx;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public String getSaruChief() {
            return saruChief;
        }

        public void setSaruChief(String saruChief) {
            this.saruChief = saruChief;
        }

        public String getSaruProcCountAct() {
            return saruProcCountAct;
        }

        public void setSaruProcCountAct(String saruProcCountAct) {
            this.saruProcCountAct = saruProcCountAct;
        }

        public String getSaruProcCountAll() {
            return saruProcCountAll;
        }

        public void setSaruProcCountAll(String saruProcCountAll) {
            this.saruProcCountAll = saruProcCountAll;
        }

        public int getSaruProductActToday() {
            return saruProductActToday;
        }

        public void setSaruProductActToday(int saruProductActToday) {
            this.saruProductActToday = saruProductActToday;
        }
    }
}
