package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintainCountData implements Parcelable {

    /**
     * All counters are plain ints with no bounds or non-negativity checks. Any field that is never
     * set stays at 0 and is parcelled as 0.
     */
    private int needReturn;
    private int addWechat;
    private int other;
    private int rugroupNum;
    private int weekContactNum;
    private int noMind;
    private int notConnect;
    private int qualityNum;
    private int chumNum;
    private int activeNum;
    private int todayContactNum;
    private int thisMonthContactSaleruNum;
    private int monthContactNum;
    private int notCertNum;
    private int potentialNum;
    private int haveMind;
    /**
     * allContactNum is set on its own; nothing here derives it from the other counters or checks
     * it against them.
     */
    private int allContactNum;

    public int getNeedReturn() {
        return needReturn;
    }

    public void setNeedReturn(int needReturn) {
        this.needReturn = needReturn;
    }

    public int getAddWechat() {
        return addWechat;
    }

    public void setAddWechat(int addWechat) {
        this.addWechat = addWechat;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getRugroupNum() {
        return rugroupNum;
    }

    public void setRugroupNum(int rugroupNum) {
        this.rugroupNum = rugroupNum;
    }

    public int getWeekContactNum() {
        return weekContactNum;
    }

    public void setWeekContactNum(int weekContactNum) {
        this.weekContactNum = weekContactNum;
    }

    public int getNoMind() {
        return noMind;
    }

    public void setNoMind(int noMind) {
        this.noMind = noMind;
    }

    public int getNotConnect() {
        return notConnect;
    }

    public void setNotConnect(int notConnect) {
        this.notConnect = notConnect;
    }

    public int getQualityNum() {
        return qualityNum;
    }

    public void setQualityNum(int qualityNum) {
        this.qualityNum = qualityNum;
    }

    public int getChumNum() {
        return chumNum;
    }

    public void setChumNum(int chumNum) {
        this.chumNum = chumNum;
    }

    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public int getTodayContactNum() {
        return todayContactNum;
    }

    public void setTodayContactNum(int todayContactNum) {
        this.todayContactNum = todayContactNum;
    }

    public int getThisMonthContactSaleruNum() {
        return thisMonthContactSaleruNum;
    }

    public void setThisMonthContactSaleruNum(int thisMonthContactSaleruNum) {
        this.thisMonthContactSaleruNum = thisMonthContactSaleruNum;
    }

    public int getMonthContactNum() {
        return monthContactNum;
    }

    public void setMonthContactNum(int monthContactNum) {
        this.monthContactNum = monthContactNum;
    }

    public int getNotCertNum() {
        return notCertNum;
    }

    public void setNotCertNum(int notCertNum) {
        this.notCertNum = notCertNum;
    }

    public int getPotentialNum() {
        return potentialNum;
    }

    public void setPotentialNum(int potentialNum) {
        this.potentialNum = potentialNum;
    }

    public int getHaveMind() {
        return haveMind;
    }

    public void setHaveMind(int haveMind) {
        this.haveMind = haveMind;
    }

    public int getAllContactNum() {
        return allContactNum;
    }

    public void setAllContactNum(int allContactNum) {
        this.allContactNum = allContactNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 since only ints are written, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen writeInt calls of 4 bytes each make a 68-byte payload. This sequence must
        // mirror the reads in the constructor exactly.
        dest.writeInt(this.needReturn);
        dest.writeInt(this.addWechat);
        dest.writeInt(this.other);
        dest.writeInt(this.rugroupNum);
        dest.writeInt(this.weekContactNum);
        dest.writeInt(this.noMind);
        dest.writeInt(this.notConnect);
        dest.writeInt(this.qualityNum);
        dest.writeInt(this.chumNum);
        dest.writeInt(this.activeNum);
        dest.writeInt(this.todayContactNum);
        dest.writeInt(this.thisMonthContactSaleruNum);
        dest.writeInt(this.monthContactNum);
        dest.writeInt(this.notCertNum);
        dest.writeInt(this.potentialNum);
        dest.writeInt(this.haveMind);
        dest.writeInt(this.allContactNum);
    }

    /**
     * The no-argument constructor leaves every counter at 0 until the setters fill it.
     */
    public MaintainCountData() {
    }

    protected MaintainCountData(Parcel in) {
        // Each readInt takes the next int from the parcel, so position alone decides which field
        // gets which value. For example, if writeToParcel wrote chumNum before qualityNum while
        // this list stayed as it is, a sender with qualityNum 5 and chumNum 2 would arrive with
        // qualityNum 2 and chumNum 5.
        this.needReturn = in.readInt();
        this.addWechat = in.readInt();
        this.other = in.readInt();
        this.rugroupNum = in.readInt();
        this.weekContactNum = in.readInt();
        this.noMind = in.readInt();
        this.notConnect = in.readInt();
        this.qualityNum = in.readInt();
        this.chumNum = in.readInt();
        this.activeNum = in.readInt();
        this.todayContactNum = in.readInt();
        this.thisMonthContactSaleruNum = in.readInt();
        this.monthContactNum = in.readInt();
        this.notCertNum = in.readInt();
        this.potentialNum = in.readInt();
        this.haveMind = in.readInt();
        // A new counter should be appended at the end of both sequences so that existing positions
        // keep their meaning.
        this.allContactNum = in.readInt();
    }

    /**
     * The framework finds this factory by the field name CREATOR. createFromParcel hands the
     * parcel to the protected constructor, and newArray allocates a typed array of the requested
     * size with every slot null.
     */
    public static final Parcelable.Creator<MaintainCountData> CREATOR = new Parcelable.Creator<MaintainCountData>() {
        @Override
        public MaintainCountData createFromParcel(Parcel source) {
            return new MaintainCountData(source);
        }

        @Override
        public MaintainCountData[] newArray(int size) {
            return new MaintainCountData[size];
        }
    };
}
