/*
 * Holds gold coin figures: today's amount as an int, the running total as a double, a list of coin
 * records, and four product and coin counters. It is Parcelable so Android components can pass it
 * along; writeToParcel and the protected Parcel constructor, reached through CREATOR, must stay in
 * step field by field. Each record in the list is a plain Serializable bean whose values,
 * including the amount, are kept as strings.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoldCoinData implements Parcelable {

    private int goldToday;
    /**
     * Kept as a double while goldToday is an int, so it is written with writeDouble and read with
     * readDouble; changing its type means changing both parcel methods to match.
     */
    private double goldAll;
    private List<GoldListBean> goldList;
    private int productNum;
    private int coinNum;
    private int nextProductNum;
    private int nextCoinNum;

    public int getNextCoinNum() {
        return nextCoinNum;
    }

    public void setNextCoinNum(int nextCoinNum) {
        this.nextCoinNum = nextCoinNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getNextProductNum() {
        return nextProductNum;
    }

    public void setNextProductNum(int nextProductNum) {
        this.nextProductNum = nextProductNum;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public int getGoldToday() {
        return goldToday;
    }

    public void setGoldToday(int goldToday) {
        this.goldToday = goldToday;
    }

    public double getGoldAll() {
        return goldAll;
    }

    public void setGoldAll(double goldAll) {
        this.goldAll = goldAll;
    }

    public List<GoldListBean> getGoldList() {
        return goldList;
    }

    /**
     * Stores the given list reference directly; a parcel round trip yields a new list rather than
     * this one.
     */
    public void setGoldList(List<GoldListBean> goldList) {
        this.goldList = goldList;
    }

    /**
     * Entries of goldList; they travel through writeList as Serializable objects, so each field
     * must stay serializable.
     */
    public static class GoldListBean implements java.io.Serializable {

        private String reason;
        private String amount;
        private String createTime;
        private String saleType;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getSaleType() {
            return saleType;
        }

        public void setSaleType(String saleType) {
            this.saleType = saleType;
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // goldToday, goldAll, goldList and the four counters are written to the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int, then the double, then the list, then the counters must be read back in exactly this order; if one
        // read is out of step, the rest of the parcel is read wrongly.
        dest.writeInt(this.goldToday);
        dest.writeDouble(this.goldAll);
        // Each GoldListBean goes through Parcel.writeValue, which uses Java serialization for
        // Serializable objects.
        dest.writeList(this.goldList);
        dest.writeInt(this.productNum);
        dest.writeInt(this.coinNum);
        dest.writeInt(this.nextProductNum);
        dest.writeInt(this.nextCoinNum);
    }

    public GoldCoinData() {
    }

    /**
     * productNum, coinNum, nextProductNum and nextCoinNum are read after the list, in the order
     * they were written.
     */
    protected GoldCoinData(Parcel in) {
        this.goldToday = in.readInt();
        this.goldAll = in.readDouble();
        // readList fills this newly created list, so goldList is never null after unparceling.
        this.goldList = new ArrayList<GoldListBean>();
        in.readList(this.goldList, GoldListBean.class.getClassLoader());
        this.productNum = in.readInt();
        this.coinNum = in.readInt();
        this.nextProductNum = in.readInt();
        this.nextCoinNum = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild GoldCoinData from a parcel; newArray
     * serves typed array reads.
     */
    public static final Parcelable.Creator<GoldCoinData> CREATOR = new Parcelable.Creator<GoldCoinData>() {
        @Override
        public GoldCoinData createFromParcel(Parcel source) {
            return new GoldCoinData(source);
        }

        @Override
        public GoldCoinData[] newArray(int size) {
            return new GoldCoinData[size];
        }
    };
}
