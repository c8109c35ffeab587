package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryData2 implements Parcelable {

    /**
     * The list is stored and returned as the same reference with no defensive copy, so a caller
     * who changes the list after setting it also changes this object's contents.
     */
    private List<ManageCategorySecondListBean> manageCategorySecondList;

    public List<ManageCategorySecondListBean> getManageCategorySecondList() {
        return manageCategorySecondList;
    }

    public void setManageCategorySecondList(List<ManageCategorySecondListBean> manageCategorySecondList) {
        this.manageCategorySecondList = manageCategorySecondList;
    }

    /**
     * This is a separate class from the first-level record even though its field names and types
     * match, so serialized elements of one cannot be read back as the other. Since it is
     * Serializable and not Parcelable, each element travels inside the parcel as a Java-serialized
     * object.
     */
    public static class ManageCategorySecondListBean implements Serializable {

        private String alipayClsld;
        private String alipayManageCategory;
        private String alipayTypeName;
        /**
         * Raw long timestamps, stored as given without any conversion.
         */
        private long createTime;
        private int firstLevelCode;
        private String firstLevelName;
        /**
         * id and the two level codes are ints that read as 0 when never set.
         */
        private int id;
        private int secondLevelCode;
        private String secondLevelName;
        private String unionpayCategory;
        private String unionpayMcc;
        private long updateTime;
        private String wechatCode;
        private String wechatCodeGovernment;
        private String wechatCodeIndividual;
        /**
         * Every String field here may be null; no setter rejects or trims its input.
         */
        private String wechatTypeName;

        public String getAlipayClsld() {
            return alipayClsld;
        }

        public void setAlipayClsld(String alipayClsld) {
            this.alipayClsld = alipayClsld;
        }

        public String getAlipayManageCategory() {
            return alipayManageCategory;
        }

        public void setAlipayManageCategory(String alipayManageCategory) {
            this.alipayManageCategory = alipayManageCategory;
        }

        public String getAlipayTypeName() {
            return alipayTypeName;
        }

        public void setAlipayTypeName(String alipayTypeName) {
            this.alipayTypeName = alipayTypeName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getFirstLevelCode() {
            return firstLevelCode;
        }

        public void setFirstLevelCode(int firstLevelCode) {
            this.firstLevelCode = firstLevelCode;
        }

        public String getFirstLevelName() {
            return firstLevelName;
        }

        public void setFirstLevelName(String firstLevelName) {
            this.firstLevelName = firstLevelName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSecondLevelCode() {
            return secondLevelCode;
        }

        public void setSecondLevelCode(int secondLevelCode) {
            this.secondLevelCode = secondLevelCode;
        }

        public String getSecondLevelName() {
            return secondLevelName;
        }

        public void setSecondLevelName(String secondLevelName) {
            this.secondLevelName = secondLevelName;
        }

        public String getUnionpayCategory() {
            return unionpayCategory;
        }

        public void setUnionpayCategory(String unionpayCategory) {
            this.unionpayCategory = unionpayCategory;
        }

        public String getUnionpayMcc() {
            return unionpayMcc;
        }

        public void setUnionpayMcc(String unionpayMcc) {
            this.unionpayMcc = unionpayMcc;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getWechatCode() {
            return wechatCode;
        }

        public void setWechatCode(String wechatCode) {
            this.wechatCode = wechatCode;
        }

        public String getWechatCodeGovernment() {
            return wechatCodeGovernment;
        }

        public void setWechatCodeGovernment(String wechatCodeGovernment) {
            this.wechatCodeGovernment = wechatCodeGovernment;
        }

        public String getWechatCodeIndividual() {
            return wechatCodeIndividual;
        }

        public void setWechatCodeIndividual(String wechatCodeIndividual) {
            this.wechatCodeIndividual = wechatCodeIndividual;
        }

        public String getWechatTypeName() {
            return wechatTypeName;
        }

        public void setWechatTypeName(String wechatTypeName) {
            this.wechatTypeName = wechatTypeName;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written. writeList also accepts a null list, and the reading
        // constructor then still ends up with a non-null empty list.
        dest.writeList(this.manageCategorySecondList);
    }

    public IndustryData2() {
    }

    /**
     * Reads in the order writeToParcel wrote, which here is just the one list.
     */
    protected IndustryData2(Parcel in) {
        this.manageCategorySecondList = new ArrayList<ManageCategorySecondListBean>();
        // Elements are resolved with the loader that loaded the nested record class, so the
        // serialized records can be recreated as this app's type.
        in.readList(this.manageCategorySecondList, ManageCategorySecondListBean.class.getClassLoader());
    }

    /**
     * Required factory for the Parcelable contract. The framework reads it by the exact name
     * CREATOR, so renaming it breaks unparcelling, and createFromParcel simply forwards to the
     * protected constructor.
     */
    public static final Parcelable.Creator<IndustryData2> CREATOR = new Parcelable.Creator<IndustryData2>() {
        @Override
        public IndustryData2 createFromParcel(Parcel source) {
            return new IndustryData2(source);
        }

        @Override
        public IndustryData2[] newArray(int size) {
            return new IndustryData2[size];
        }
    };
}
