/*
 * Holds a list of card entries plus two strings, cardImg and cardUrl, and carries them between
 * Android components as a Parcel. The list is written with writeTypedList, which hands each
 * CreditCardInfoVOListBean to its own writeToParcel, and is read back through that bean's CREATOR.
 * Every value is written and read by hand, so each writeToParcel and its matching Parcel
 * constructor must keep the same sequence of calls.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyCardListData implements Parcelable{

    /**
     * creditCardInfoVOList : [{"billAmount":0,"billDate":0,"isRepay":0,"lastDay":0,"name":"string","repaymentDate":0}]
     * cardImg : string
     */

    private List<CreditCardInfoVOListBean> creditCardInfoVOList;
    private String cardImg;
    private String cardUrl;

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public List<CreditCardInfoVOListBean> getCreditCardInfoVOList() {
        return creditCardInfoVOList;
    }

    public void setCreditCardInfoVOList(List<CreditCardInfoVOListBean> creditCardInfoVOList) {
        this.creditCardInfoVOList = creditCardInfoVOList;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }


    public MyCardListData() {
    }

    /**
     * Writes the list first, then cardImg, then cardUrl, and the Parcel constructor reads them in
     * this same order, so a new field must be added at the same spot in both. A null list is
     * written as a length of -1 rather than failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.creditCardInfoVOList);
        dest.writeString(this.cardImg);
        dest.writeString(this.cardUrl);
    }

    /**
     * Reads back in write order. createTypedArrayList uses the element CREATOR to rebuild each
     * bean and returns null when the stored length is -1, so a null list stays null after the
     * round trip.
     */
    protected MyCardListData(Parcel in) {
        this.creditCardInfoVOList = in.createTypedArrayList(CreditCardInfoVOListBean.CREATOR);
        this.cardImg = in.readString();
        this.cardUrl = in.readString();
    }

    /**
     * 0 tells the framework that no file descriptors are among the parceled values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild the object from a Parcel;
     * createFromParcel delegates to the protected constructor, and newArray sizes arrays of this
     * type.
     */
    public static final Creator<MyCardListData> CREATOR = new Creator<MyCardListData>() {
        @Override
        public MyCardListData createFromParcel(Parcel source) {
            return new MyCardListData(source);
        }

        @Override
        public MyCardListData[] newArray(int size) {
            return new MyCardListData[size];
        }
    };

    /**
     * One card entry, parceled field by field: billAmount is a double, billDate, isRepay, lastDay
     * and repaymentDate are ints, and the rest are strings, including minAmount and maxAmount.
     */
    public static class CreditCardInfoVOListBean implements Parcelable {
        /**
         * billAmount : 0
         * billDate : 0
         * isRepay : 0
         * lastDay : 0
         * name : string
         * repaymentDate : 0
         */

        private double billAmount;
        private int billDate;
        private int isRepay;
        private int lastDay;
        private int repaymentDate;
        private String name;
        /**
         * The fields from flag down to maxAmount are not in the sample above, but they are still
         * written and read by the Parcel methods below.
         */
        private String flag;
        private String phoneNo;
        private String cardName;
        private String cpiNo;
        private String cardNum;
        private String minAmount;
        private String maxAmount;

        public String getCpiNo() {
            return cpiNo;
        }

        public void setCpiNo(String cpiNo) {
            this.cpiNo = cpiNo;
        }

        public double getBillAmount() {
            return billAmount;
        }

        public void setBillAmount(double billAmount) {
            this.billAmount = billAmount;
        }

        public int getBillDate() {
            return billDate;
        }

        public void setBillDate(int billDate) {
            this.billDate = billDate;
        }

        public int getIsRepay() {
            return isRepay;
        }

        public void setIsRepay(int isRepay) {
            this.isRepay = isRepay;
        }

        public int getLastDay() {
            return lastDay;
        }

        public void setLastDay(int lastDay) {
            this.lastDay = lastDay;
        }

        public int getRepaymentDate() {
            return repaymentDate;
        }

        public void setRepaymentDate(int repaymentDate) {
            this.repaymentDate = repaymentDate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String PhoneNo) {
            this.phoneNo = PhoneNo;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven strings first, flag through cpiNo, then billAmount, the four ints, and
         * name last, which differs from declaration order. Parcel stores no field names, so the
         * constructor must read in exactly this order: if two writeInt lines were swapped, lastDay
         * = 5 and repaymentDate = 20 would arrive as lastDay = 20 and repaymentDate = 5 with no
         * error.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.flag);
            dest.writeString(this.cardName);
            dest.writeString(this.cardNum);
            dest.writeString(this.phoneNo);
            dest.writeString(this.minAmount);
            dest.writeString(this.maxAmount);
            dest.writeString(this.cpiNo);
            dest.writeDouble(this.billAmount);
            dest.writeInt(this.billDate);
            dest.writeInt(this.isRepay);
            dest.writeInt(this.lastDay);
            dest.writeInt(this.repaymentDate);
            dest.writeString(this.name);
        }

        public CreditCardInfoVOListBean() {
        }

        /**
         * Mirrors writeToParcel call for call; reading with readInt where a string was written
         * would misread every later value.
         */
        protected CreditCardInfoVOListBean(Parcel in) {
            this.flag = in.readString();
            this.cardName = in.readString();
            this.cardNum = in.readString();
            this.phoneNo = in.readString();
            this.minAmount = in.readString();
            this.maxAmount = in.readString();
            this.cpiNo = in.readString();
            this.billAmount = in.readDouble();
            this.billDate = in.readInt();
            this.isRepay = in.readInt();
            this.lastDay = in.readInt();
            this.repaymentDate = in.readInt();
            this.name = in.readString();
        }

        /**
         * Used by MyCardListData's createTypedArrayList to rebuild each list element.
         */
        public static final Creator<CreditCardInfoVOListBean> CREATOR = new Creator<CreditCardInfoVOListBean>() {
            @Override
            public CreditCardInfoVOListBean createFromParcel(Parcel source) {
                return new CreditCardInfoVOListBean(source);
            }

            @Override
            public CreditCardInfoVOListBean[] newArray(int size) {
                return new CreditCardInfoVOListBean[size];
            }
        };
    }
}
