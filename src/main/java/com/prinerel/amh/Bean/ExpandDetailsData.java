/*
 * Holds one salesman's basic summary and a list of performance rows, and passes them between
 * Android components as a Parcelable. The summary travels as a single serialized object and the
 * rows as a list of serialized elements, in an order that the Parcel constructor mirrors. CREATOR
 * routes rebuilding through that constructor.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandDetailsData implements Parcelable {

    /**
     * A single summary object, not a list. It stays null until it is set or restored.
     */
    private JsonBasicsBean jsonBasics;
    /**
     * The getter and setter hand out and keep the caller's list reference without copying it.
     */
    private List<PerformanceListBean> performanceList;

    public JsonBasicsBean getJsonBasics() {
        return jsonBasics;
    }

    public void setJsonBasics(JsonBasicsBean jsonBasics) {
        this.jsonBasics = jsonBasics;
    }

    public List<PerformanceListBean> getPerformanceList() {
        return performanceList;
    }

    public void setPerformanceList(List<PerformanceListBean> performanceList) {
        this.performanceList = performanceList;
    }

    /**
     * jsonBasics is written first with writeSerializable and the list second. The Parcel constructor
     * must keep this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // JsonBasicsBean and PerformanceListBean implement Serializable, so both are written as
        // serialized objects.
        dest.writeSerializable(this.jsonBasics);
        dest.writeList(this.performanceList);
    }

    /**
     * Leaves both fields null. Only the Parcel constructor creates the list.
     */
    public ExpandDetailsData() {
    }

    protected ExpandDetailsData(Parcel in) {
        // readSerializable restores the stored object, and the cast
        // gives back the concrete type.
        this.jsonBasics = (JsonBasicsBean) in.readSerializable();
        // readList appends into the new empty ArrayList, and PerformanceListBean's class loader
        // lets the serialized rows resolve to the nested type.
        this.performanceList = new ArrayList<PerformanceListBean>();
        in.readList(this.performanceList, PerformanceListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExpandDetailsData> CREATOR = new Parcelable.Creator<ExpandDetailsData>() {
        @Override
        public ExpandDetailsData createFromParcel(Parcel source) {
            return new ExpandDetailsData(source);
        }

        @Override
        public ExpandDetailsData[] newArray(int size) {
            return new ExpandDetailsData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Summary for one salesman: the delFlag and isControl strings, each paired with another String
     * (delFlagImg, isControlStr), plus a valid count, code, name and reward. It is written through
     * writeSerializable, so any new field must be serializable or transient.
     */
    public static class JsonBasicsBean implements Serializable {
        private String delFlag;
        private String delFlagImg;
        private int saleruValid;
        private String salesmanCode;
        private String salesmanName;
        private double saleruReward;
        private String isControl;
        private String isControlStr;

        public String getIsControlStr() {
            return isControlStr;
        }

        public void setIsControlStr(String isControlStr) {
            this.isControlStr = isControlStr;
        }

        public String getDelFlagImg() {
            return delFlagImg;
        }

        public void setDelFlagImg(String delFlagImg) {
            this.delFlagImg = delFlagImg;
        }

        public String getIsControl() {
            return isControl;
        }

        public void setIsControl(String isControl) {
            this.isControl = isControl;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getSalesmanName() {
            return salesmanName;
        }

        public void setSalesmanName(String salesmanName) {
            this.salesmanName = salesmanName;
        }

        public String getSalesmanCode() {
            return salesmanCode;
        }

        public void setSalesmanCode(String salesmanCode) {
            this.salesmanCode = salesmanCode;
        }

        public double getSaleruReward() {
            return saleruReward;
        }

        public void setSaleruReward(double saleruReward) {
            this.saleruReward = saleruReward;
        }

        public int getSaleruValid() {
            return saleruValid;
        }

        public void setSaleruValid(int saleruValid) {
            this.saleruValid = saleruValid;
        }
    }


    /**
     * One performance row, keyed by a date String, with int counts and a double receivable. Rows
     * are the elements of performanceList and are serialized one by one by writeList.
     */
    public static class PerformanceListBean implements Serializable {
        private String date;
        private String red;
        private int salerusValid;
        private int salerusCert;
        private double receivable;
        private int salerusDeal;
        private int salerusLogin;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRed() {
            return red;
        }

        public void setRed(String red) {
            this.red = red;
        }

        public int getSalerusValid() {
            return salerusValid;
        }

        public void setSalerusValid(int salerusValid) {
            this.salerusValid = salerusValid;
        }

        public int getSalerusCert() {
            return salerusCert;
        }

        public void setSalerusCert(int salerusCert) {
            this.salerusCert = salerusCert;
        }

        public double getReceivable() {
            return receivable;
        }

        public void setReceivable(double receivable) {
            this.receivable = receivable;
        }

        public int getSalerusDeal() {
            return salerusDeal;
        }

        public void setSalerusDeal(int salerusDeal) {
            this.salerusDeal = salerusDeal;
        }

        public int getSalerusLogin() {
            return salerusLogin;
        }

        public void setSalerusLogin(int salerusLogin) {
            this.salerusLogin = salerusLogin;
        }
    }
}
