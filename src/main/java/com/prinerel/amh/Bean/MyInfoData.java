/*
 * Holds ten strings, two ints and two doubles, and carries them between Android components as a
 * Parcel. writeToParcel and the Parcel constructor handle all fourteen fields by hand in one
 * shared order. That order differs from the declaration order: it starts with certState and ends
 * with jobCenterUrl. Keeping the two lists in step is the only thing that maps each value back to
 * its field.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyInfoData implements Parcelable{

    /**
     * saruCertNo : string
     * customerName : string
     * certState : 0
     * accountName : string
     * saruLruid : string
     * jlNum : 0
     * customerLevel : 0
     * phoneNo : string
     * jfNum : 0
     * loanTotalAmount : string
     * downLoadUrl : string
     * upgradeUrl : string
     */
    private String saruCertNo;
    private String customerName;
    private int certState;
    private String accountName;
    private String saruLruid;
    /**
     * jlNum and jfNum are doubles, although the sample above shows 0, so a value such as 12.5 is
     * kept whole instead of being cut to an int. loanTotalAmount is held as a string.
     */
    private double jlNum;
    private int customerLevel;
    private String phoneNo;
    private double jfNum;
    private String loanTotalAmount;
    private String downLoadUrl;
    private String upgradeUrl;
    /**
     * discounts and jobCenterUrl are not in the sample above; they are parceled like the other
     * strings and are the last two values written.
     */
    private String discounts;
    private String jobCenterUrl;

    public String getJobCenterUrl() {
        return jobCenterUrl;
    }

    public void setJobCenterUrl(String jobCenterUrl) {
        this.jobCenterUrl = jobCenterUrl;
    }

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }



    public String getLoanTotalAmount() {
        return loanTotalAmount;
    }

    public void setLoanTotalAmount(String loanTotalAmount) {
        this.loanTotalAmount = loanTotalAmount;
    }

    public String getSaruCertNo() {
        return saruCertNo;
    }

    public void setSaruCertNo(String saruCertNo) {
        this.saruCertNo = saruCertNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCertState() {
        return certState;
    }

    public void setCertState(int certState) {
        this.certState = certState;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSaruLruid() {
        return saruLruid;
    }

    public void setSaruLruid(String saruLruid) {
        this.saruLruid = saruLruid;
    }

    public double getJlNum() {
        return jlNum;
    }

    public void setJlNum(double jlNum) {
        this.jlNum = jlNum;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public double getJfNum() {
        return jfNum;
    }

    public void setJfNum(double jfNum) {
        this.jfNum = jfNum;
    }


    public MyInfoData() {
    }

    /**
     * Writes certState, accountName, saruLruid, jlNum, customerLevel, phoneNo, customerName,
     * saruCertNo and jfNum, then the five remaining strings. Parcel keeps no names, so strings are
     * told apart only by position: writing customerName before phoneNo without changing the
     * constructor would put the phone number in customerName and the name in phoneNo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.certState);
        dest.writeString(this.accountName);
        dest.writeString(this.saruLruid);
        dest.writeDouble(this.jlNum);
        dest.writeInt(this.customerLevel);
        dest.writeString(this.phoneNo);
        dest.writeString(this.customerName);
        dest.writeString(this.saruCertNo);
        dest.writeDouble(this.jfNum);
        dest.writeString(this.loanTotalAmount);
        dest.writeString(this.downLoadUrl);
        dest.writeString(this.upgradeUrl);
        dest.writeString(this.discounts);
        dest.writeString(this.jobCenterUrl);
    }

    /**
     * Reads in exactly the write order. A new field must be written and read at the same spot, and
     * a type mismatch, such as readInt where a string was written, would shift every later value.
     */
    protected MyInfoData(Parcel in) {
        this.certState = in.readInt();
        this.accountName = in.readString();
        this.saruLruid = in.readString();
        this.jlNum = in.readDouble();
        this.customerLevel = in.readInt();
        this.phoneNo = in.readString();
        this.customerName = in.readString();
        this.saruCertNo = in.readString();
        this.jfNum = in.readDouble();
        this.loanTotalAmount = in.readString();
        this.downLoadUrl = in.readString();
        this.upgradeUrl = in.readString();
        this.discounts = in.readString();
        this.jobCenterUrl = in.readString();
    }

    /**
     * 0 means no file descriptors are among the parceled values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework hook for rebuilding MyInfoData from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Creator<MyInfoData> CREATOR = new Creator<MyInfoData>() {
        @Override
        public MyInfoData createFromParcel(Parcel source) {
            return new MyInfoData(source);
        }

        @Override
        public MyInfoData[] newArray(int size) {
            return new MyInfoData[size];
        }
    };
}
