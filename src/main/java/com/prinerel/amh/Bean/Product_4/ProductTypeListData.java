/*
 * Carries a list of per-category product counts, each a ProcTypeListBean, through a Parcel. Each
 * bean is itself Parcelable: it writes six ints and then its title in a fixed order, and its
 * Parcel constructor reads them in the same order. The outer writeToParcel passes the list to
 * Parcel.writeList, which records each bean with its class name. readList, given the bean's class
 * loader, uses that name to find the bean's CREATOR and rebuild it. The outer protected
 * constructor always produces a new ArrayList.
 */
package com.prinerel.amh.Bean.Product_4;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品类型列表
 */
public class ProductTypeListData implements Parcelable {

    /**
     * Null on an instance from the no-argument constructor until setProcTypeList runs. The getter
     * hands out the stored reference.
     */
    private List<ProcTypeListBean> procTypeList;

    public List<ProcTypeListBean> getProcTypeList() {
        return procTypeList;
    }

    public void setProcTypeList(List<ProcTypeListBean> procTypeList) {
        this.procTypeList = procTypeList;
    }

    /**
     * Holds one category's counts. Its parcel layout is standardNum, totalNum, notActNum, actNum,
     * category, unBindNum, then title.
     */
    public static class ProcTypeListBean implements Parcelable {

        private int standardNum;//合标数量
        private int totalNum;//产品数量
        private int notActNum;//未激活数量
        private int actNum;//已激活数量
        private int category;
        private int unBindNum;//未绑定
        private String title;

        public int getUnBindNum() {
            return unBindNum;
        }

        public void setUnBindNum(int unBindNum) {
            this.unBindNum = unBindNum;
        }

        public int getStandardNum() {
            return standardNum;
        }

        public void setStandardNum(int standardNum) {
            this.standardNum = standardNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getNotActNum() {
            return notActNum;
        }

        public void setNotActNum(int notActNum) {
            this.notActNum = notActNum;
        }

        public int getActNum() {
            return actNum;
        }

        public void setActNum(int actNum) {
            this.actNum = actNum;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six 4-byte ints come before the string, so the title starts 24 bytes into this
            // bean's data. Moving writeString ahead of the ints without changing the reader would
            // misread every field.
            dest.writeInt(this.standardNum);
            dest.writeInt(this.totalNum);
            dest.writeInt(this.notActNum);
            dest.writeInt(this.actNum);
            dest.writeInt(this.category);
            dest.writeInt(this.unBindNum);
            // writeString accepts null, and readString returns null for it, so a missing title
            // survives the round trip.
            dest.writeString(this.title);
        }

        /**
         * Counts start at zero and title at null until the setters run.
         */
        public ProcTypeListBean() {
        }

        /**
         * Must read in the same order writeToParcel writes, because no field tag exists to catch a
         * mismatch.
         */
        protected ProcTypeListBean(Parcel in) {
            this.standardNum = in.readInt();
            this.totalNum = in.readInt();
            this.notActNum = in.readInt();
            this.actNum = in.readInt();
            this.category = in.readInt();
            this.unBindNum = in.readInt();
            this.title = in.readString();
        }

        /**
         * readList reaches this through the class loader passed by the outer constructor. Parcel
         * requires the name CREATOR and the public static final form.
         */
        public static final Creator<ProcTypeListBean> CREATOR = new Creator<ProcTypeListBean>() {
            @Override
            public ProcTypeListBean createFromParcel(Parcel source) {
                return new ProcTypeListBean(source);
            }

            @Override
            public ProcTypeListBean[] newArray(int size) {
                return new ProcTypeListBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.procTypeList);
    }

    public ProductTypeListData() {
    }

    protected ProductTypeListData(Parcel in) {
        // Created first because readList appends into the list it is given rather than returning
        // one.
        this.procTypeList = new ArrayList<ProcTypeListBean>();
        in.readList(this.procTypeList, ProcTypeListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductTypeListData> CREATOR = new Parcelable.Creator<ProductTypeListData>() {
        @Override
        public ProductTypeListData createFromParcel(Parcel source) {
            return new ProductTypeListData(source);
        }

        @Override
        public ProductTypeListData[] newArray(int size) {
            return new ProductTypeListData[size];
        }
    };
}
