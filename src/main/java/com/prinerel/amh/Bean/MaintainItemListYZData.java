/*
 * Carries three counts and a list of SaleruInfoBean records between Android components as a
 * Parcel. writeToParcel writes the three ints and then the list, and the Parcel constructor reads
 * them in that order into a fresh ArrayList. SaleruInfoBean is Serializable rather than
 * Parcelable, so writeList stores each element through Java serialisation and readList turns it
 * back into a SaleruInfoBean.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MaintainItemListYZData implements Parcelable {

    /**
     * The counts are independent of saleruInfo; nothing in this class derives any of them from the
     * list.
     */
    private int activeNum;
    private int chumNum;
    private int allSalerusNum;
    /**
     * Null until set on a newly constructed object; after unparcelling it is a non-null list,
     * empty if null was written.
     */
    private List<SaleruInfoBean> saleruInfo;

    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public int getChumNum() {
        return chumNum;
    }

    public void setChumNum(int chumNum) {
        this.chumNum = chumNum;
    }

    public int getAllSalerusNum() {
        return allSalerusNum;
    }

    public void setAllSalerusNum(int allSalerusNum) {
        this.allSalerusNum = allSalerusNum;
    }

    public List<SaleruInfoBean> getSaleruInfo() {
        return saleruInfo;
    }

    public void setSaleruInfo(List<SaleruInfoBean> saleruInfo) {
        this.saleruInfo = saleruInfo;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes activeNum, chumNum, allSalerusNum and then saleruInfo; the constructor below
        // relies on exactly this order.
        dest.writeInt(this.activeNum);
        dest.writeInt(this.chumNum);
        dest.writeInt(this.allSalerusNum);
        dest.writeList(this.saleruInfo);
    }

    public MaintainItemListYZData() {
    }

    protected MaintainItemListYZData(Parcel in) {
        this.activeNum = in.readInt();
        this.chumNum = in.readInt();
        this.allSalerusNum = in.readInt();
        // readList fills an existing list, so one is created first; passing the element class
        // loader lets the serialised SaleruInfoBean class be resolved.
        this.saleruInfo = new ArrayList<SaleruInfoBean>();
        in.readList(this.saleruInfo, SaleruInfoBean.class.getClassLoader());
    }

    /**
     * Parcel looks up this public static field by name; createFromParcel delegates to the
     * protected constructor and newArray only allocates.
     */
    public static final Creator<MaintainItemListYZData> CREATOR = new Creator<MaintainItemListYZData>() {
        @Override
        public MaintainItemListYZData createFromParcel(Parcel source) {
            return new MaintainItemListYZData(source);
        }

        @Override
        public MaintainItemListYZData[] newArray(int size) {
            return new MaintainItemListYZData[size];
        }
    };

    /**
     * Travels inside the outer parcel through Java serialisation, which matches fields by name, so
     * their order here does not affect the layout, unlike the Parcelable classes.
     */
    public static class SaleruInfoBean implements java.io.Serializable {

        private String imgUrl;//头像
        /**
         * The setter stores any int with no range check; nothing here limits it to the two values
         * in the trailing note.
         */
        private int followState; //状态 ：0当前 ， 1历史
        private String totalAmount;//累计交易额
        private String belongRugroup;//所属组
        /**
         * Any int is accepted here as well; no code in this class restricts it to the two listed
         * categories.
         */
        private int isMySaleru; //所属类别 : 1下属业务员， 0公共池
        private String childSaruLruid;//美盟ID
        private String saruPhone;//业务员电话
        /**
         * A free-form string rather than an enum, so nothing here limits it to the states listed
         * in the note.
         */
        private String handle;//状态 ：激活 ， 跟进 ， 休眠 ， 流失
        private String phoneLocation;//电话号码归属地
        private String saruName;
        private String saleruData;//激活时间/最近跟进时间/休眠时长/最近激活时间

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getFollowState() {
            return followState;
        }

        public void setFollowState(int followState) {
            this.followState = followState;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getBelongRugroup() {
            return belongRugroup;
        }

        public void setBelongRugroup(String belongRugroup) {
            this.belongRugroup = belongRugroup;
        }

        public int getIsMySaleru() {
            return isMySaleru;
        }

        public void setIsMySaleru(int isMySaleru) {
            this.isMySaleru = isMySaleru;
        }

        public String getChildSaruLruid() {
            return childSaruLruid;
        }

        public void setChildSaruLruid(String childSaruLruid) {
            this.childSaruLruid = childSaruLruid;
        }

        public String getSaruPhone() {
            return saruPhone;
        }

        public void setSaruPhone(String saruPhone) {
            this.saruPhone = saruPhone;
        }

        public String getHandle() {
            return handle;
        }

        public void setHandle(String handle) {
            this.handle = handle;
        }

        public String getPhoneLocation() {
            return phoneLocation;
        }

        public void setPhoneLocation(String phoneLocation) {
            this.phoneLocation = phoneLocation;
        }

        public String getSaruName() {
            return saruName;
        }

        public void setSaruName(String saruName) {
            this.saruName = saruName;
        }

        public String getSaleruData() {
            return saleruData;
        }

        public void setSaleruData(String saleruData) {
            this.saleruData = saleruData;
        }

    }
}
