/*
 * Holds four double totals, a saruLruid string and a list of JfInfoVOListBean records, and carries
 * them between Android components as a Parcel. The scalar fields are written and read by hand in
 * one shared order. The records travel through writeList/readList, which serialize each bean whole
 * with Java serialization.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralData implements Parcelable {

    /**
     * saruLruid : string
     * sumNum : 0
     * jfInfoVOList : [{"amount":0,"resaon":"string","time":"string","type":"string"}]
     */

    private double toDayNum;
    private String saruLruid;
    private double sumNum;
    /**
     * effectNum, thisMonthAdd and toDayNum are not in the sample above; all four totals are
     * doubles.
     */
    private double effectNum;
    private double thisMonthAdd;
    private List<JfInfoVOListBean> jfInfoVOList;

    public double getThisMonthAdd() {
        return thisMonthAdd;
    }

    public void setThisMonthAdd(double thisMonthAdd) {
        this.thisMonthAdd = thisMonthAdd;
    }

    public double getEffectNum() {
        return effectNum;
    }

    public void setEffectNum(double effectNum) {
        this.effectNum = effectNum;
    }

    public double getToDayNum() {
        return toDayNum;
    }

    public void setToDayNum(double toDayNum) {
        this.toDayNum = toDayNum;
    }

    public String getSaruLruid() {
        return saruLruid;
    }

    public void setSaruLruid(String saruLruid) {
        this.saruLruid = saruLruid;
    }

    public double getSumNum() {
        return sumNum;
    }

    public void setSumNum(double sumNum) {
        this.sumNum = sumNum;
    }

    public List<JfInfoVOListBean> getJfInfoVOList() {
        return jfInfoVOList;
    }

    public void setJfInfoVOList(List<JfInfoVOListBean> jfInfoVOList) {
        this.jfInfoVOList = jfInfoVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes toDayNum, saruLruid, sumNum, effectNum and thisMonthAdd, then the list. Three doubles
     * sit next to each other, so swapping two writeDouble lines would quietly exchange values on
     * the reading side, for example a sumNum of 100.0 and an effectNum of 80.0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.toDayNum);
        dest.writeString(this.saruLruid);
        dest.writeDouble(this.sumNum);
        dest.writeDouble(this.effectNum);
        dest.writeDouble(this.thisMonthAdd);
        dest.writeList(this.jfInfoVOList);
    }

    public MyIntegralData() {
    }

    /**
     * Reads in write order, then fills a new ArrayList because readList appends into the list it
     * is given, so the list field is never null after unparceling. The bean's class loader
     * resolves the serialized records.
     */
    protected MyIntegralData(Parcel in) {
        this.toDayNum = in.readDouble();
        this.saruLruid = in.readString();
        this.sumNum = in.readDouble();
        this.effectNum = in.readDouble();
        this.thisMonthAdd = in.readDouble();
        this.jfInfoVOList = new ArrayList<JfInfoVOListBean>();
        in.readList(this.jfInfoVOList, JfInfoVOListBean.class.getClassLoader());
    }

    /**
     * Framework hook that rebuilds MyIntegralData through the protected constructor.
     */
    public static final Creator<MyIntegralData> CREATOR = new Creator<MyIntegralData>() {
        @Override
        public MyIntegralData createFromParcel(Parcel source) {
            return new MyIntegralData(source);
        }

        @Override
        public MyIntegralData[] newArray(int size) {
            return new MyIntegralData[size];
        }
    };

    /**
     * One record, made Serializable so writeList can store it without Parcel code of its own;
     * adding a field here needs no change to MyIntegralData's Parcel methods. detail is not in the
     * sample above.
     */
    public static class JfInfoVOListBean implements java.io.Serializable {
        /**
         * amount : 0
         * resaon : string
         * time : string
         * type : string
         */
        private String detail;
        private double amount;
        private String resaon;
        private String time;
        private String type;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getResaon() {
            return resaon;
        }

        public void setResaon(String resaon) {
            this.resaon = resaon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
