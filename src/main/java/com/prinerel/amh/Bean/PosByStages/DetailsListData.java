/*
 * Carries a tips string and a list of bill entries between Android components through a Parcel. An
 * instance is filled with setters after the no-argument constructor, or rebuilt by CREATOR from a
 * Parcel that writeToParcel produced. BillListBean is Serializable rather than Parcelable, so the
 * list's items travel through Parcel's generic value encoding, which falls back to Java
 * serialization for them.
 */
package com.prinerel.amh.Bean.PosByStages;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailsListData implements Parcelable {

    private String tips;
    private List<BillListBean> billList;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<BillListBean> getBillList() {
        return billList;
    }

    public void setBillList(List<BillListBean> billList) {
        this.billList = billList;
    }

    /**
     * One bill row. Each amount is held twice, as an int and as a separate Fmt string, and the two
     * are set independently with nothing here keeping them in step. Because the class is
     * Serializable, every field, the string flags included, is written by Java serialization when
     * the outer object is parceled.
     */
    public static class BillListBean implements Serializable {

        private int billId;
        private String repaymentHtml;
        private String repaymentStatus;
        private String repaymentStatusZh;
        private int discountAmount;
        private String discountAmountFmt;
        private int leftAmount;
        private String leftAmountFmt;
        private String billSortTitle;
        private int billSort;
        private String repaymentTips;
        private String showRepayBtn;

        public int getBillSort() {
            return billSort;
        }

        public void setBillSort(int billSort) {
            this.billSort = billSort;
        }

        public String getShowRepayBtn() {
            return showRepayBtn;
        }

        public void setShowRepayBtn(String showRepayBtn) {
            this.showRepayBtn = showRepayBtn;
        }

        public String getRepaymentTips() {
            return repaymentTips;
        }

        public void setRepaymentTips(String repaymentTips) {
            this.repaymentTips = repaymentTips;
        }

        public int getBillId() {
            return billId;
        }

        public void setBillId(int billId) {
            this.billId = billId;
        }

        public String getRepaymentHtml() {
            return repaymentHtml;
        }

        public void setRepaymentHtml(String repaymentHtml) {
            this.repaymentHtml = repaymentHtml;
        }

        public String getRepaymentStatus() {
            return repaymentStatus;
        }

        public void setRepaymentStatus(String repaymentStatus) {
            this.repaymentStatus = repaymentStatus;
        }

        public String getRepaymentStatusZh() {
            return repaymentStatusZh;
        }

        public void setRepaymentStatusZh(String repaymentStatusZh) {
            this.repaymentStatusZh = repaymentStatusZh;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(int discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(int leftAmount) {
            this.leftAmount = leftAmount;
        }

        public String getBillSortTitle() {
            return billSortTitle;
        }

        public void setBillSortTitle(String billSortTitle) {
            this.billSortTitle = billSortTitle;
        }

        public String getDiscountAmountFmt() {
            return discountAmountFmt;
        }

        public void setDiscountAmountFmt(String discountAmountFmt) {
            this.discountAmountFmt = discountAmountFmt;
        }

        public String getLeftAmountFmt() {
            return leftAmountFmt;
        }

        public void setLeftAmountFmt(String leftAmountFmt) {
            this.leftAmountFmt = leftAmountFmt;
        }
    }


    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to allocate typed
     * arrays, and both delegate straight to this class.
     */
    public static final Creator<DetailsListData> CREATOR = new Creator<DetailsListData>() {
        @Override
        public DetailsListData createFromParcel(Parcel in) {
            return new DetailsListData(in);
        }

        @Override
        public DetailsListData[] newArray(int size) {
            return new DetailsListData[size];
        }
    };

    /**
     * Leaves tips and billList null until the setters are called.
     */
    public DetailsListData(){

    }

    /**
     * Zero tells the framework that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads tips first and then the list, so both sides must keep this
        // order or the stream misaligns.
        dest.writeString(this.tips);
        // writeList records the size and then writes each element by value; a null list is
        // recorded as a negative size.
        dest.writeList(this.billList);
    }

    protected DetailsListData(Parcel in) {
        this.tips = in.readString();
        // A fresh list is needed because readList appends into a list it is given rather than
        // returning one, so billList is never null after unparceling, even when the sender's list
        // was null.
        this.billList = new ArrayList<BillListBean>();
        // The class loader of BillListBean is passed so the nested class can be resolved while its
        // items are read back.
        in.readList(this.billList, BillListBean.class.getClassLoader());
    }
}
