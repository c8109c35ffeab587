/*
 * Holds one order record and carries it across an Android Parcel. The record has terminal, batch,
 * operator, reference, merchant and card identifiers, a double amount, and strings for time,
 * confirmation flag, signature URL and transaction type. A Parcel stores values without names, so
 * writeToParcel and the Parcel constructor must list all twelve fields in the same sequence and
 * with matching types. Amount is the only double, in third place. CREATOR is how the framework
 * rebuilds the record on the receiving side.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PosOrderData implements Parcelable {


    /**
     * terminalNo : XXX
     * batchNo : xxx
     * amount : 100.00
     * data : 23:04
     */

    private String terminalNo;
    private String batchNo;
    /**
     * A primitive double, so a record whose amount was never set carries 0.0 rather than null.
     */
    private double amount;
    private String data;
    private String operatorNo;
    /**
     * Held as a string, not a boolean, so whatever value the caller sets is parcelled and restored
     * as is.
     */
    private String isSure;
    private String signUrl;
    private String txnType;
    private  String referNo;
    private  String merchantName;
    private  String merchantNo;
    private  String cardNum;


    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getIsSure() {
        return isSure;
    }

    public void setIsSure(String isSure) {
        this.isSure = isSure;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }







    public PosOrderData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. A new field has to be written and read at the same
     * position, or every later read picks up the wrong value. For example, moving writeDouble
     * after the data string would make the constructor read the string's bytes as the amount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.terminalNo);
        dest.writeString(this.batchNo);
        dest.writeDouble(this.amount);
        dest.writeString(this.data);
        dest.writeString(this.operatorNo);
        dest.writeString(this.isSure);
        dest.writeString(this.signUrl);
        dest.writeString(this.txnType);
        dest.writeString(this.referNo);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantNo);
        dest.writeString(this.cardNum);
    }

    /**
     * Reads the twelve values back in the order writeToParcel wrote them. A null string written
     * for any field reads back as null.
     */
    protected PosOrderData(Parcel in) {
        this.terminalNo = in.readString();
        this.batchNo = in.readString();
        this.amount = in.readDouble();
        this.data = in.readString();
        this.operatorNo = in.readString();
        this.isSure = in.readString();
        this.signUrl = in.readString();
        this.txnType = in.readString();
        this.referNo = in.readString();
        this.merchantName = in.readString();
        this.merchantNo = in.readString();
        this.cardNum = in.readString();
    }

    /**
     * Declared with the short name Creator, which resolves to Parcelable.Creator through the
     * implemented interface.
     */
    public static final Creator<PosOrderData> CREATOR = new Creator<PosOrderData>() {
        @Override
        public PosOrderData createFromParcel(Parcel source) {
            return new PosOrderData(source);
        }

        @Override
        public PosOrderData[] newArray(int size) {
            return new PosOrderData[size];
        }
    };
}
