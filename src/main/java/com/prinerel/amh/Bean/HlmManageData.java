/*
 * Holds three integer counts (hlmMonth, hlmSum, hlmDay), a status string and a list of merchant
 * entries, and makes them Parcelable for passing between Android components. writeToParcel writes
 * the three ints, then the status, then the list, and the protected Parcel constructor, reached
 * through CREATOR, reads them in that same order. A change to one method must be mirrored in the
 * other, or later values are read from the wrong bytes. Merchant entries are Serializable beans of
 * four strings.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HlmManageData implements Parcelable {

    private int hlmMonth;
    private int hlmSum;
    private int hlmDay;
    private String status;

    private List<HlmMerchantVOListBean> hlmMerchantVOList;

    public int getHlmMonth() {
        return hlmMonth;
    }

    public void setHlmMonth(int hlmMonth) {
        this.hlmMonth = hlmMonth;
    }

    public int getHlmSum() {
        return hlmSum;
    }

    public void setHlmSum(int hlmSum) {
        this.hlmSum = hlmSum;
    }

    public int getHlmDay() {
        return hlmDay;
    }

    public void setHlmDay(int hlmDay) {
        this.hlmDay = hlmDay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<HlmMerchantVOListBean> getHlmMerchantVOList() {
        return hlmMerchantVOList;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setHlmMerchantVOList(List<HlmMerchantVOListBean> hlmMerchantVOList) {
        this.hlmMerchantVOList = hlmMerchantVOList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hlmMonth);
        dest.writeInt(this.hlmSum);
        dest.writeInt(this.hlmDay);
        // writeString handles a null status, which readString then returns as null.
        dest.writeString(this.status);
        dest.writeList(this.hlmMerchantVOList);
    }

    public HlmManageData() {
    }

    protected HlmManageData(Parcel in) {
        this.hlmMonth = in.readInt();
        this.hlmSum = in.readInt();
        this.hlmDay = in.readInt();
        this.status = in.readString();
        // Creating the list first means hlmMerchantVOList is never null after unparceling.
        this.hlmMerchantVOList = new ArrayList<HlmMerchantVOListBean>();
        in.readList(this.hlmMerchantVOList, HlmMerchantVOListBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name when unparceling; newArray serves typed array reads.
     */
    public static final Creator<HlmManageData> CREATOR = new Creator<HlmManageData>() {
        @Override
        public HlmManageData createFromParcel(Parcel source) {
            return new HlmManageData(source);
        }

        @Override
        public HlmManageData[] newArray(int size) {
            return new HlmManageData[size];
        }
    };

    /**
     * Serializable so that writeList can store each entry through Parcel.writeValue.
     */
    public static class HlmMerchantVOListBean implements Serializable {

        private String name;
        private String businessType;
        private String desc;
        private String childSaruLruid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getChildSaruLruid() {
            return childSaruLruid;
        }

        public void setChildSaruLruid(String childSaruLruid) {
            this.childSaruLruid = childSaruLruid;
        }
    }
}
