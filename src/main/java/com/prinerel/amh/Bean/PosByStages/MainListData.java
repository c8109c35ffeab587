/*
 * Holds one entry's amount, identifiers and display strings and moves it between Android
 * components through a Parcel. writeToParcel and the protected Parcel constructor must handle the
 * fields in the same order, and CREATOR links the framework to that constructor.
 */
package com.prinerel.amh.Bean.PosByStages;

import android.os.Parcel;
import android.os.Parcelable;

/*
* 账单列表数据*/
public class MainListData implements Parcelable {
    private double thisMonthAmount;
    private int deliveryId;
    private String billSort;
    private String repayState;
    private String repayDate;
    private String title;

    public double getThisMonthAmount() {
        return thisMonthAmount;
    }

    /**
     * The field is a double but this setter takes an int, which Java widens on assignment, so a
     * fractional amount can arrive only through the Parcel constructor.
     */
    public void setThisMonthAmount(int thisMonthAmount) {
        this.thisMonthAmount = thisMonthAmount;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getBillSort() {
        return billSort;
    }

    public void setBillSort(String billSort) {
        this.billSort = billSort;
    }

    public String getRepayState() {
        return repayState;
    }

    public void setRepayState(String repayState) {
        this.repayState = repayState;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * The framework uses this to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<MainListData> CREATOR = new Creator<MainListData>() {
        @Override
        public MainListData createFromParcel(Parcel in) {
            return new MainListData(in);
        }

        @Override
        public MainListData[] newArray(int size) {
            return new MainListData[size];
        }
    };

    /**
     * Fields stay at their defaults (0, 0.0, null) until set.
     */
    public MainListData(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is a double, then an int, then four strings, and the constructor reads them
        // back in exactly this sequence; a Parcel carries no field names, so a read of the wrong
        // type would misread the bytes.
        dest.writeDouble(this.thisMonthAmount);
        dest.writeInt(this.deliveryId);
        dest.writeString(this.billSort);
        dest.writeString(this.repayState);
        dest.writeString(this.repayDate);
        dest.writeString(this.title);
    }

    protected MainListData(Parcel in) {
        this.thisMonthAmount = in.readDouble();
        this.deliveryId = in.readInt();
        this.billSort = in.readString();
        this.repayState = in.readString();
        this.repayDate = in.readString();
        this.title = in.readString();
    }
}
