/*
 * Holds a jump URL, an int showFlag and a list of customer rows, and carries them between Android
 * components as a Parcel. The two simple fields are written and read by hand in a fixed order. The
 * rows go through writeList/readList, which store each CustomerInfoVOListBean with Java
 * serialization. Adding a field to the row bean therefore needs no Parcel code, but a new
 * top-level field must be written and read at the same position in writeToParcel and the Parcel
 * constructor.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCustomerListData implements Parcelable{

    /**
     * jumpUrl : string
     * showFlag : 0
     * customerInfoVOList : [{"name":"string","nameOrPhone":"string","saruLruid":"string"}]
     */
    private String jumpUrl;
    private int showFlag;
    private List<CustomerInfoVOListBean> customerInfoVOList;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public List<CustomerInfoVOListBean> getCustomerInfoVOList() {
        return customerInfoVOList;
    }

    public void setCustomerInfoVOList(List<CustomerInfoVOListBean> customerInfoVOList) {
        this.customerInfoVOList = customerInfoVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes jumpUrl, then showFlag, then the list, and this order must match the constructor.
     * writeList sends each row through Parcel.writeValue, which takes its Serializable path for
     * CustomerInfoVOListBean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpUrl);
        dest.writeInt(this.showFlag);
        dest.writeList(this.customerInfoVOList);
    }

    public MyCustomerListData() {
    }

    /**
     * Reads the two fields in write order, then fills a fresh ArrayList. readList appends into the
     * list it is given, so the field is never null after unparceling. The bean's class loader lets
     * the serialized rows resolve to CustomerInfoVOListBean.
     */
    protected MyCustomerListData(Parcel in) {
        this.jumpUrl = in.readString();
        this.showFlag = in.readInt();
        this.customerInfoVOList = new ArrayList<CustomerInfoVOListBean>();
        in.readList(this.customerInfoVOList, CustomerInfoVOListBean.class.getClassLoader());
    }

    /**
     * Framework hook for rebuilding MyCustomerListData; createFromParcel hands off to the
     * protected constructor.
     */
    public static final Parcelable.Creator<MyCustomerListData> CREATOR = new Parcelable.Creator<MyCustomerListData>() {
        @Override
        public MyCustomerListData createFromParcel(Parcel source) {
            return new MyCustomerListData(source);
        }

        @Override
        public MyCustomerListData[] newArray(int size) {
            return new MyCustomerListData[size];
        }
    };

    /**
     * Plain holder for one customer row. It carries only strings and is written into a Parcel as a
     * Serializable.
     */
    public static class CustomerInfoVOListBean implements Serializable {
        /**
         * name : string
         * nameOrPhone : string
         * saruLruid : string
         */

        private String name;
        private String nameOrPhone;
        private String saruLruid;
        /**
         * The fields from imgUrl down to secondTip are not in the sample above. Like the others,
         * they travel inside the row's serialized form, so none of them needs Parcel code.
         */
        private String imgUrl;
        private String title;
        private String subTitle;
        private String moneyOrTime;
        private String vipImg;
        private String dateColor;
        private String firstTip;
        private String secondTip;

        public String getFirstTip() {
            return firstTip;
        }

        public void setFirstTip(String firstTip) {
            this.firstTip = firstTip;
        }

        public String getSecondTip() {
            return secondTip;
        }

        public void setSecondTip(String secondTip) {
            this.secondTip = secondTip;
        }

        public String getDateColor() {
            return dateColor;
        }

        public void setDateColor(String dateColor) {
            this.dateColor = dateColor;
        }

        public String getVipImg() {
            return vipImg;
        }

        public void setVipImg(String vipImg) {
            this.vipImg = vipImg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getMoneyOrTime() {
            return moneyOrTime;
        }

        public void setMoneyOrTime(String moneyOrTime) {
            this.moneyOrTime = moneyOrTime;
        }

        public String getNameOrPhone() {
            return nameOrPhone;
        }

        public void setNameOrPhone(String nameOrPhone) {
            this.nameOrPhone = nameOrPhone;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

    }
}
