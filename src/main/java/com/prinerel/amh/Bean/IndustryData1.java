/*
 * Carries a list of first-level category records between Android components by making a single
 * list field Parcelable. Each record is a plain Serializable bean with getters and setters, so the
 * whole list goes out through Parcel.writeList and comes back through Parcel.readList into a fresh
 * ArrayList. writeToParcel does the writing, and the protected Parcel constructor, which CREATOR
 * calls, does the reading. The two must stay in step because the parcel holds values by position,
 * with no field names.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryData1 implements Parcelable {

    /**
     * The list is held by reference. The setter stores the caller's list without copying it, and
     * the getter returns that same list, so a change on either side shows up in this object. The
     * field stays null until it is set, except after unparcelling.
     */
    private List<ManageCategoryFirstListBean> manageCategoryFirstList;

    public List<ManageCategoryFirstListBean> getManageCategoryFirstList() {
        return manageCategoryFirstList;
    }

    public void setManageCategoryFirstList(List<ManageCategoryFirstListBean> manageCategoryFirstList) {
        this.manageCategoryFirstList = manageCategoryFirstList;
    }

    /**
     * One category row. It implements Serializable rather than Parcelable, so when the outer list
     * is parcelled each element is written with Java serialization. Every field type here (long,
     * int, String) has to stay serializable for that to keep working.
     */
    public static class ManageCategoryFirstListBean implements Serializable {

        /**
         * Timestamps are kept as raw long values; nothing in this class converts or checks them.
         */
        private long createTime;
        /**
         * The level codes and id are plain ints with no range check, and an unset one reads as 0.
         */
        private int firstLevelCode;
        private String firstLevelName;
        private int id;
        private int secondLevelCode;
        private String secondLevelName;
        private long updateTime;
        private String wechatCodeGovernment;
        private String wechatCodeIndividual;
        private String alipayClsld;
        private String alipayManageCategory;
        private String alipayTypeName;
        private String wechatCode;
        private String wechatTypeName;
        private String unionpayCategory;
        private String unionpayMcc;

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

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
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

        public String getWechatCode() {
            return wechatCode;
        }

        public void setWechatCode(String wechatCode) {
            this.wechatCode = wechatCode;
        }

        public String getWechatTypeName() {
            return wechatTypeName;
        }

        public void setWechatTypeName(String wechatTypeName) {
            this.wechatTypeName = wechatTypeName;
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
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only state written, so the bean's fields reach the parcel only inside
        // its serialized elements.
        dest.writeList(this.manageCategoryFirstList);
    }

    public IndustryData1() {
    }

    /**
     * Rebuilds the object from a parcel positioned where writeToParcel began writing.
     */
    protected IndustryData1(Parcel in) {
        // Because the field starts as a new ArrayList, the restored field is never null, even when
        // the sender's list was null.
        this.manageCategoryFirstList = new ArrayList<ManageCategoryFirstListBean>();
        // The bean's class loader is passed so the list elements can be resolved against the app's
        // own classes instead of a default loader.
        in.readList(this.manageCategoryFirstList, ManageCategoryFirstListBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static field, named CREATOR, to rebuild instances.
     * createFromParcel delegates to the protected constructor, and newArray lets the framework
     * allocate typed arrays; for example, newArray(3) gives an array with three null slots.
     */
    public static final Parcelable.Creator<IndustryData1> CREATOR = new Parcelable.Creator<IndustryData1>() {
        @Override
        public IndustryData1 createFromParcel(Parcel source) {
            return new IndustryData1(source);
        }

        @Override
        public IndustryData1[] newArray(int size) {
            return new IndustryData1[size];
        }
    };
}
