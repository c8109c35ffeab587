/*
 * Holds product-state counts, card-tier counts, one long figure and two lists of dated count
 * entries, and moves them between Android components through a Parcel. The two nested beans are
 * plain Serializable holders that pair a date string with a count, and the day entry also has a
 * weekday string. writeToParcel flattens the scalars and hands each list to Parcel.writeList, and
 * the protected constructor reads everything back in the same order, so the two methods must
 * change together. CREATOR rebuilds instances from the stream.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsDetailsData implements Parcelable {

    private int myProductNotAct;//未激活商品
    private int myProduct;//总商品
    private int myProductNotUse;//未使用商品
    private int myProductLost;//流失商品
    private long lastMonth;//同比环比
    private int myProductUse;//正常使用商品
    /**
     * Null on an instance built with the no-arg constructor until a setter runs; after unparceling
     * it is always a fresh ArrayList.
     */
    private List<DayListBean> dayList;
    private List<MonthListBean> monthList;
    /**
     * The card-tier counts are independent fields, and nothing in the class checks that countALL
     * equals count1 + count2 + count3 + count4.
     */
    private int count1;//普卡
    private int countALL;//合计
    private int count2;//金卡
    private int count3;//钻石卡
    private int count4;//铂金卡

    public int getMyProductNotAct() {
        return myProductNotAct;
    }

    public void setMyProductNotAct(int myProductNotAct) {
        this.myProductNotAct = myProductNotAct;
    }

    public int getMyProduct() {
        return myProduct;
    }

    public void setMyProduct(int myProduct) {
        this.myProduct = myProduct;
    }

    public int getMyProductNotUse() {
        return myProductNotUse;
    }

    public void setMyProductNotUse(int myProductNotUse) {
        this.myProductNotUse = myProductNotUse;
    }

    public int getMyProductLost() {
        return myProductLost;
    }

    public void setMyProductLost(int myProductLost) {
        this.myProductLost = myProductLost;
    }

    public long getLastMonth() {
        return lastMonth;
    }

    public void setLastMonth(int lastMonth) {
        this.lastMonth = lastMonth;
    }

    public int getMyProductUse() {
        return myProductUse;
    }

    public void setMyProductUse(int myProductUse) {
        this.myProductUse = myProductUse;
    }

    public List<DayListBean> getDayList() {
        return dayList;
    }

    public void setDayList(List<DayListBean> dayList) {
        this.dayList = dayList;
    }

    public List<MonthListBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<MonthListBean> monthList) {
        this.monthList = monthList;
    }

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCountALL() {
        return countALL;
    }

    public void setCountALL(int countALL) {
        this.countALL = countALL;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public int getCount3() {
        return count3;
    }

    public void setCount3(int count3) {
        this.count3 = count3;
    }

    public int getCount4() {
        return count4;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }

    /**
     * Serializable rather than Parcelable, so writeList stores each element through Java
     * serialization and readList restores it the same way; changing this class's fields changes
     * that serialized form.
     */
    public static class DayListBean implements Serializable {

        /**
         * Held as a long, and getCount returns the full long value.
         */
        private long count;
        private String countDate;//日期
        private String countWeek;//星期

        public String getCountWeek() {
            return countWeek;
        }

        public void setCountWeek(String countWeek) {
            this.countWeek = countWeek;
        }

        public String getCountDate() {
            return countDate;
        }

        public void setCountDate(String countDate) {
            this.countDate = countDate;
        }

        public long getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Same shape as DayListBean without the weekday string.
     */
    public static class MonthListBean implements Serializable {

        private long count;
        private String countDate;//月份

        public String getCountDate() {
            return countDate;
        }

        public void setCountDate(String countDate) {
            this.countDate = countDate;
        }

        public long getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Every count starts at 0 and both lists start as null.
     */
    public StatisticsDetailsData() {
    }

    /**
     * Returns 0 because nothing in the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the stream layout: four ints, the long lastMonth, one int, the two
        // lists, then the five card counts. The constructor mirrors it step by step.
        dest.writeInt(this.myProductNotAct);
        dest.writeInt(this.myProduct);
        dest.writeInt(this.myProductNotUse);
        dest.writeInt(this.myProductLost);
        dest.writeLong(this.lastMonth);
        dest.writeInt(this.myProductUse);
        // writeList records the list length and then each element, and because the beans are
        // Serializable each one is written as a serialized object.
        dest.writeList(this.dayList);
        dest.writeList(this.monthList);
        dest.writeInt(this.count1);
        dest.writeInt(this.countALL);
        dest.writeInt(this.count2);
        dest.writeInt(this.count3);
        dest.writeInt(this.count4);
    }

    /**
     * Any mismatch in order or width with writeToParcel misreads every later field; reading
     * lastMonth with readInt, for example, would take only 4 of its 8 bytes and leave the next
     * readInt on the other half.
     */
    protected StatisticsDetailsData(Parcel in) {
        this.myProductNotAct = in.readInt();
        this.myProduct = in.readInt();
        this.myProductNotUse = in.readInt();
        this.myProductLost = in.readInt();
        this.lastMonth = in.readLong();
        this.myProductUse = in.readInt();
        // A new list must exist before readList, because readList fills the list it is given
        // rather than returning one. The bean's class loader lets each serialized element resolve
        // its class.
        this.dayList = new ArrayList<DayListBean>();
        in.readList(this.dayList, DayListBean.class.getClassLoader());
        this.monthList = new ArrayList<MonthListBean>();
        in.readList(this.monthList, MonthListBean.class.getClassLoader());
        // The card counts come after both lists in the stream, so they are read only once both
        // lists have been fully consumed.
        this.count1 = in.readInt();
        this.countALL = in.readInt();
        this.count2 = in.readInt();
        this.count3 = in.readInt();
        this.count4 = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR. createFromParcel runs the Parcel constructor,
     * and newArray returns a typed array of null slots.
     */
    public static final Creator<StatisticsDetailsData> CREATOR = new Creator<StatisticsDetailsData>() {
        public StatisticsDetailsData createFromParcel(Parcel source) {
            return new StatisticsDetailsData(source);
        }

        public StatisticsDetailsData[] newArray(int size) {
            return new StatisticsDetailsData[size];
        }
    };
}
