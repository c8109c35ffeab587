/*
 * Holds a device summary, made of six counters and five lists of per-device records, and passes it
 * between Android components as a Parcelable. writeToParcel writes the six ints and then the five
 * lists. The protected Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must change together. The list elements are the nested Serializable
 * beans, which the list calls store through Java serialization. Four of those beans carry the same
 * seven fields, while ProcNotActBean replaces loginName and transAmt with actState.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Getters and setters pass list references through unchanged. A caller that edits a returned list
 * therefore edits this object's state, and that change is what gets parcelled.
 */
public class DeviceDetailsData implements Parcelable {

    /**
     * The counters are stored apart from the lists, and nothing in this class keeps them equal to
     * the list sizes. Each count is set on its own and parcelled as its own int.
     */
    private int procActNum;
    private int procNotActNum;
    private int procNotUseNum;
    private int procLostNum;
    private int procAllNum;
    private int procInvalidActNum;
    private List<ProcActBean> procAct;
    private List<ProcLostBean> procLost;
    private List<ProcAllBean> procAll;
    private List<ProcNotActBean> procNotAct;
    /**
     * This field holds ProcNotUseBean records and is the field behind getProcNotUse and
     * setProcNotUse. procInvalidActNum and procNotUseNum are separate counters that are not
     * derived from it.
     */
    private List<ProcNotUseBean> procInvalidAct;

    public int getProcInvalidActNum() {
        return procInvalidActNum;
    }

    public void setProcInvalidActNum(int procInvalidActNum) {
        this.procInvalidActNum = procInvalidActNum;
    }

    public int getProcNotActNum() {
        return procNotActNum;
    }

    public void setProcNotActNum(int procNotActNum) {
        this.procNotActNum = procNotActNum;
    }

    public int getProcActNum() {
        return procActNum;
    }

    public void setProcActNum(int procActNum) {
        this.procActNum = procActNum;
    }

    public int getProcNotUseNum() {
        return procNotUseNum;
    }

    public void setProcNotUseNum(int procNotUseNum) {
        this.procNotUseNum = procNotUseNum;
    }

    public int getProcLostNum() {
        return procLostNum;
    }

    public void setProcLostNum(int procLostNum) {
        this.procLostNum = procLostNum;
    }

    public int getProcAllNum() {
        return procAllNum;
    }

    public void setProcAllNum(int procAllNum) {
        this.procAllNum = procAllNum;
    }

    public List<ProcActBean> getProcAct() {
        return procAct;
    }

    public void setProcAct(List<ProcActBean> procAct) {
        this.procAct = procAct;
    }

    public List<ProcLostBean> getProcLost() {
        return procLost;
    }

    public void setProcLost(List<ProcLostBean> procLost) {
        this.procLost = procLost;
    }

    public List<ProcAllBean> getProcAll() {
        return procAll;
    }

    public void setProcAll(List<ProcAllBean> procAll) {
        this.procAll = procAll;
    }

    public List<ProcNotActBean> getProcNotAct() {
        return procNotAct;
    }

    public void setProcNotAct(List<ProcNotActBean> procNotAct) {
        this.procNotAct = procNotAct;
    }

    /**
     * Reads the procInvalidAct field, so the NotUse accessors and the Parcel code work on the same
     * list.
     */
    public List<ProcNotUseBean> getProcNotUse() {
        return procInvalidAct;
    }

    /**
     * Stores the caller's list itself into procInvalidAct rather than a copy.
     */
    public void setProcNotUse(List<ProcNotUseBean> procInvalidAct) {
        this.procInvalidAct = procInvalidAct;
    }


    /**
     * Record type for the procAct list. It is Serializable so that Parcel.writeList can store each
     * element, and any field added to it must itself be serializable or transient.
     */
    public static class ProcActBean implements Serializable {
        private String procTypeDesc;
        private int procState;
        private String loginName;
        private String procSn;
        private double transAmt;
        private String shopType;
        private String shopTypeImg;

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

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public double getTransAmt() {
            return transAmt;
        }

        public void setTransAmt(double transAmt) {
            this.transAmt = transAmt;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }
    }

    /**
     * Has the same fields as ProcActBean but is a distinct type, so the procLost list is typed
     * separately from procAct.
     */
    public static class ProcLostBean implements Serializable {
        private String procTypeDesc;
        private int procState;
        private String loginName;
        private String procSn;
        private double transAmt;
        private String shopType;
        private String shopTypeImg;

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

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public double getTransAmt() {
            return transAmt;
        }

        public void setTransAmt(double transAmt) {
            this.transAmt = transAmt;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }
    }

    /**
     * Element type of the procAll list, with the same seven fields as ProcActBean.
     */
    public static class ProcAllBean implements Serializable {
        private String procTypeDesc;
        private int procState;
        private String loginName;
        private String procSn;
        private double transAmt;
        private String shopType;
        private String shopTypeImg;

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

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public double getTransAmt() {
            return transAmt;
        }

        public void setTransAmt(double transAmt) {
            this.transAmt = transAmt;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }
    }

    /**
     * Unlike the other record types it has no loginName or transAmt, and it adds actState, which
     * is stored as a String beside the int procState.
     */
    public static class ProcNotActBean implements Serializable {
        private String procTypeDesc;
        private int procState;
        private String actState;
        private String procSn;
        private String shopType;
        private String shopTypeImg;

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
    }


    /**
     * Element type of the procInvalidAct list, with the same seven fields as ProcActBean.
     */
    public static class ProcNotUseBean implements Serializable {
        private String procTypeDesc;
        private int procState;
        private String loginName;
        private String procSn;
        private double transAmt;
        private String shopType;
        private String shopTypeImg;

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

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public double getTransAmt() {
            return transAmt;
        }

        public void setTransAmt(double transAmt) {
            this.transAmt = transAmt;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }
    }


    /**
     * Leaves every list null and every counter 0. Only the Parcel constructor fills the lists with
     * fresh ArrayLists.
     */
    public DeviceDetailsData() {
    }

    /**
     * Writes procNotActNum before procActNum, which differs from the field declaration order. The
     * Parcel constructor reads the ints by position, so swapping two writes without swapping the
     * matching reads puts each count in the wrong field. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeInt(this.procNotActNum);

        dest.writeInt(this.procActNum);

        dest.writeInt(this.procNotUseNum);

        dest.writeInt(this.procLostNum);

        dest.writeInt(this.procAllNum);

        dest.writeInt(this.procInvalidActNum);

        // For each list, writeList stores the size and then each element through writeValue, which
        // uses Java serialization for these Serializable beans.
        dest.writeList(this.procAct);
        dest.writeList(this.procLost);
        dest.writeList(this.procAll);
        dest.writeList(this.procNotAct);
        dest.writeList(this.procInvalidAct);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Restores the object in the same order writeToParcel wrote it. Reads are positional, so a
     * skipped or extra read shifts every later value.
     */
    protected DeviceDetailsData(Parcel in) {

        this.procNotActNum = in.readInt();

        this.procActNum = in.readInt();

        this.procNotUseNum = in.readInt();

        this.procLostNum = in.readInt();

        this.procAllNum = in.readInt();

        this.procInvalidActNum = in.readInt();

        // Each list is created empty and then filled by readList, which appends to it. Passing the
        // bean's class loader lets the serialized elements resolve to the nested types. The
        // restored lists are therefore ArrayLists even if some other List type was set before
        // parcelling.
        this.procAct = new ArrayList<ProcActBean>();
        in.readList(this.procAct, ProcActBean.class.getClassLoader());
        this.procLost = new ArrayList<ProcLostBean>();
        in.readList(this.procLost, ProcLostBean.class.getClassLoader());
        this.procAll = new ArrayList<ProcAllBean>();
        in.readList(this.procAll, ProcAllBean.class.getClassLoader());
        this.procNotAct = new ArrayList<ProcNotActBean>();
        in.readList(this.procNotAct, ProcNotActBean.class.getClassLoader());
        this.procInvalidAct = new ArrayList<ProcNotUseBean>();
        in.readList(this.procInvalidAct, ProcNotUseBean.class.getClassLoader());
    }

    /**
     * CREATOR is the static field Android looks up to rebuild this type from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor, and newArray builds typed
     * arrays.
     */
    public static final Parcelable.Creator<DeviceDetailsData> CREATOR = new Parcelable.Creator<DeviceDetailsData>() {
        @Override
        public DeviceDetailsData createFromParcel(Parcel source) {
            return new DeviceDetailsData(source);
        }

        @Override
        public DeviceDetailsData[] newArray(int size) {
            return new DeviceDetailsData[size];
        }
    };
}
