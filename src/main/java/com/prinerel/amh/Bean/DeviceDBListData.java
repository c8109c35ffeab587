/*
 * Holds a price string, a remark string and a list of detail rows, and moves them between Android
 * components as a Parcelable. writeToParcel writes the price, then the remark, then the list. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order into a new
 * object. Detail rows are Serializable beans whose values are never checked.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceDBListData implements Parcelable {

    private String procAllotRemark;
    private String procPrice;
    private List<ProcListBean> procList;

    public String getProcAllotRemark() {
        return procAllotRemark;
    }

    public void setProcAllotRemark(String procAllotRemark) {
        this.procAllotRemark = procAllotRemark;
    }

    public String getProcPrice() {
        return procPrice;
    }

    public void setProcPrice(String procPrice) {
        this.procPrice = procPrice;
    }

    public List<ProcListBean> getProcList() {
        return procList;
    }

    public void setProcList(List<ProcListBean> procList) {
        this.procList = procList;
    }

    /**
     * One detail row. Since it implements Serializable and not Parcelable, it travels inside the
     * parcel's list in Java serialized form, so every field type here must stay serializable.
     */
    public static class ProcListBean implements java.io.Serializable {
        private String shopTypeImg;
        private String procTypeDesc;
        private int procState;
        private String procSn;
        private String shopType;
        private String actState;
        private String loginName;
        private double transAmt;

        public String getShopTypeImg() {
            return shopTypeImg;
        }

        public void setShopTypeImg(String shopTypeImg) {
            this.shopTypeImg = shopTypeImg;
        }

        public String getProcTypeDesc() {
            return procTypeDesc;
        }

        public void setProcTypeDesc(String procTypeDesc) {
            this.procTypeDesc = procTypeDesc;
        }

        public int getProcState() {
            return procState;
        }

        public void setProcState(int procState) {
            this.procState = procState;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }

        public String getActState() {
            return actState;
        }

        public void setActState(String actState) {
            this.actState = actState;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public double getTransAmt() {
            return transAmt;
        }

        public void setTransAmt(double transAmt) {
            this.transAmt = transAmt;
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The price is written before the remark, although the fields are declared the other way
        // round, and the constructor relies on this order. Both values are strings, so swapping
        // only one side would silently exchange their values rather than fail.
        dest.writeString(this.procPrice);
        dest.writeString(this.procAllotRemark);
        dest.writeList(this.procList);
    }

    /**
     * No-argument constructor; every field starts null until its setter runs.
     */
    public DeviceDBListData() {
    }

    protected DeviceDBListData(Parcel in) {
        this.procPrice = in.readString();
        this.procAllotRemark = in.readString();
        // A new list is created first because readList adds into the list it is given. After
        // unparceling, procList is therefore never null, even if the sender's list was.
        this.procList = new ArrayList<ProcListBean>();
        in.readList(this.procList, ProcListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceDBListData> CREATOR = new Parcelable.Creator<DeviceDBListData>() {
        @Override
        public DeviceDBListData createFromParcel(Parcel source) {
            return new DeviceDBListData(source);
        }

        @Override
        public DeviceDBListData[] newArray(int size) {
            return new DeviceDBListData[size];
        }
    };
}
