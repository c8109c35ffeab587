/*
 * Holds a set of trade, customer and product counters plus one profit figure, and carries them
 * between Android components by flattening them into a Parcel. Values come in only through the
 * setters or the Parcel constructor, and no method derives one value from another. writeToParcel
 * and the protected Parcel constructor must visit all fifteen fields in the same order and with
 * the same primitive widths, because a Parcel stores bare values with no field names. CREATOR is
 * the hook Android uses to rebuild an instance from that stream.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticsData implements Parcelable {


    /**
     * Stored as a long, so it occupies eight bytes in the Parcel, and both the writer and the
     * reader must use the long calls for it.
     */
    private long tradeAddMonthUp;//同比环比交易总金额
    private long tradeAddMonth;
    private int saruAddMonth;//	本月移动客户增量（普通转vip）
    private int saruAddToday;//今日移动客户增量
    private int procAddToday;//	今日交易商品增量
    private int procAddMonth;//	本月交易商品增量
    private int procAddYestoday;//	昨日交易商品增量
    private int transNum;//	本月交易笔数
    private int saruAddYestoday;//	昨日移动客户增量
    /**
     * The only double in the class; it sits tenth in the Parcel stream, between the block of ints
     * and the later longs.
     */
    private double profit;//	本月团队收益

    public long getTradeAddMonthUp() {
        return tradeAddMonthUp;
    }

    public void setTradeAddMonthUp(long tradeAddMonthUp) {
        this.tradeAddMonthUp = tradeAddMonthUp;
    }

    public long getTradeAddMonth() {
        return tradeAddMonth;
    }

    public void setTradeAddMonth(long tradeAddMonth) {
        this.tradeAddMonth = tradeAddMonth;
    }

    public int getSaruAddMonth() {
        return saruAddMonth;
    }

    public void setSaruAddMonth(int saruAddMonth) {
        this.saruAddMonth = saruAddMonth;
    }

    public int getSaruAddToday() {
        return saruAddToday;
    }

    public void setSaruAddToday(int saruAddToday) {
        this.saruAddToday = saruAddToday;
    }

    public int getProcAddToday() {
        return procAddToday;
    }

    public void setProcAddToday(int procAddToday) {
        this.procAddToday = procAddToday;
    }

    public int getProcAddMonth() {
        return procAddMonth;
    }

    public void setProcAddMonth(int procAddMonth) {
        this.procAddMonth = procAddMonth;
    }

    public int getProcAddYestoday() {
        return procAddYestoday;
    }

    public void setProcAddYestoday(int procAddYestoday) {
        this.procAddYestoday = procAddYestoday;
    }

    public int getTransNum() {
        return transNum;
    }

    public void setTransNum(int transNum) {
        this.transNum = transNum;
    }

    public int getSaruAddYestoday() {
        return saruAddYestoday;
    }

    public void setSaruAddYestoday(int saruAddYestoday) {
        this.saruAddYestoday = saruAddYestoday;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    /**
     * 今日交易金额环比
     */
    private long tradeAddToday;

    /**
     * Leaves every field at its default, so an instance built here and never filled reports 0 and
     * 0.0 for everything.
     */
    public StatisticsData() {
    }

    public long getTradeAddToday() {
        return tradeAddToday;
    }

    public void setTradeAddToday(int tradeAddToday) {
        this.tradeAddToday = tradeAddToday;
    }

    /**
     * 昨日交易金额环比
     */
    private long tradeAddYestoday;

    public long getTradeAddYestoday() {
        return tradeAddYestoday;
    }

    public void setTradeAddYestoday(int tradeAddYestoday) {
        this.tradeAddYestoday = tradeAddYestoday;
    }

    /**
     * 移动客户总数
     */
    private int saruAddTotal;

    public int getSaruAddTotal() {
        return saruAddTotal;
    }

    public void setSaruAddTotal(int saruAddTotal) {
        this.saruAddTotal = saruAddTotal;
    }

    /**
     * 商品总数
     */
    private int procActTotal;

    public int getProcActTotal() {
        return procActTotal;
    }

    public void setProcActTotal(int procActTotal) {
        this.procActTotal = procActTotal;
    }

    /**
     * 总交易笔数
     */
    private long transAmtTotal;

    public long getTransAmtTotal() {
        return transAmtTotal;
    }

    public void setTransAmtTotal(long transAmtTotal) {
        this.transAmtTotal = transAmtTotal;
    }


    /**
     * Returns 0 because the Parcel carries only primitives, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the stream layout: 5 longs, 9 ints and 1 double take 5×8 + 9×4 + 8 =
        // 84 bytes, and the Parcel constructor must read them back in exactly this sequence.
        dest.writeLong(this.tradeAddMonthUp);
        dest.writeLong(this.tradeAddMonth);
        dest.writeInt(this.saruAddMonth);
        dest.writeInt(this.saruAddToday);
        dest.writeInt(this.procAddToday);
        dest.writeInt(this.procAddMonth);
        dest.writeInt(this.procAddYestoday);
        dest.writeInt(this.transNum);
        dest.writeInt(this.saruAddYestoday);
        dest.writeDouble(this.profit);
        // The last five fields follow the first ten in the stream, matching the last five reads in
        // the Parcel constructor.
        dest.writeLong(this.tradeAddToday);
        dest.writeLong(this.tradeAddYestoday);
        dest.writeInt(this.saruAddTotal);
        dest.writeInt(this.procActTotal);
        dest.writeLong(this.transAmtTotal);
    }


    /**
     * Rebuilds an instance by reading values in writeToParcel's order; reading saruAddMonth with
     * readLong, for example, would swallow its 4 bytes plus the 4 bytes of saruAddToday, and every
     * later field would come back shifted.
     */
    protected StatisticsData(Parcel in) {
        this.tradeAddMonthUp = in.readLong();
        this.tradeAddMonth = in.readLong();
        this.saruAddMonth = in.readInt();
        this.saruAddToday = in.readInt();
        this.procAddToday = in.readInt();
        this.procAddMonth = in.readInt();
        this.procAddYestoday = in.readInt();
        this.transNum = in.readInt();
        this.saruAddYestoday = in.readInt();
        // Read with readDouble to match writeDouble; an int or long read here would misplace
        // profit and every field after it.
        this.profit = in.readDouble();
        this.tradeAddToday = in.readLong();
        this.tradeAddYestoday = in.readLong();
        this.saruAddTotal = in.readInt();
        this.procActTotal = in.readInt();
        this.transAmtTotal = in.readLong();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unmarshalling.
     * createFromParcel delegates to the protected constructor, and newArray returns a typed array
     * of the requested size with every slot null.
     */
    public static final Creator<StatisticsData> CREATOR = new Creator<StatisticsData>() {
        public StatisticsData createFromParcel(Parcel source) {
            return new StatisticsData(source);
        }

        public StatisticsData[] newArray(int size) {
            return new StatisticsData[size];
        }
    };
}
