/*
 * Carries a set of integer counters, three share-reward strings and a list of per-entry summary
 * rows, and lets Android pass them between components as a Parcelable. writeToParcel and the
 * protected Parcel constructor are a matched pair: the constructor reads every value in exactly
 * the sequence it was written. CREATOR is the entry point the framework uses to call that
 * constructor. Getters and setters only store and return values, so ranges and consistency between
 * counters are not enforced here. Nested RugrListBean rows are plain Serializable beans carried
 * inside the parcel's list.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceData implements Parcelable {
    /**
     * The counters below are plain ints with no range checks; whatever value is set is sent
     * unchanged through the parcel.
     */
    private int todayActiveNum;                 //今日收益代理商的今日活跃商户
    private int monthActiveNum;                 //今日收益代理商的最近一月活跃商户
    private int totalActiveNum;                 //今日收益代理商的累计活跃商户
    private int myProduct;                      //我的进件 已进的
    /**
     * Stored as text rather than a boolean; null is allowed and survives parceling as null.
     */
    private String shopRewardFlag;             //分享有礼开启状态 1:开启 0:关闭
    private String shopRewardName;
    private String shopRewardUrl;
    private int product;                        //进件总数
    private int myProductNotAct;                //我的进件 未激活的
    private int myProductNotUse;                //我的进件 闲置的
    private int myProductLost;                  //我的进件 丢弃的
    private int myProductUse;                   //我的进件 使用中的
    private int productAct;                     //激活
    private int productNfc;                     //收钱宝
    private int productMpos;                    //传统

    private int productDpos;                    //迷你pos数量
    private int productDq;
    private int recommProc;                     //推荐普通二维码
    /**
     * Per-day counts are kept apart from the running totals above; nothing in this class links a
     * today value to its total or resets it.
     */
    private int productActToday;
    private int productActNfcToday;
    private int productActDposToday;
    private int productActDqToday;
    private int productActMposToday;
    private int productHlm;            // 虎啦吗拉卡拉
    private int productActHlm;         //  虎啦吗拉卡拉  激活数量
    private int productActHlmToday;         //  虎啦吗拉卡拉 今日 激活数量
    /**
     * Null until set, but always a list (possibly empty) after unparceling, because the Parcel
     * constructor allocates it before reading.
     */
    private List<RugrListBean> rugrList;
    public int getTodayActiveNum() {
        return todayActiveNum;
    }

    public void setTodayActiveNum(int todayActiveNum) {
        this.todayActiveNum = todayActiveNum;
    }

    public int getMonthActiveNum() {
        return monthActiveNum;
    }

    public void setMonthActiveNum(int monthActiveNum) {
        this.monthActiveNum = monthActiveNum;
    }

    public int getTotalActiveNum() {
        return totalActiveNum;
    }

    public void setTotalActiveNum(int totalActiveNum) {
        this.totalActiveNum = totalActiveNum;
    }

    public String getShopRewardFlag() {
        return shopRewardFlag;
    }

    public void setShopRewardFlag(String shopRewardFlag) {
        this.shopRewardFlag = shopRewardFlag;
    }

    public String getShopRewardName() {
        return shopRewardName;
    }

    public void setShopRewardName(String shopRewardName) {
        this.shopRewardName = shopRewardName;
    }

    public String getShopRewardUrl() {
        return shopRewardUrl;
    }

    public void setShopRewardUrl(String shopRewardUrl) {
        this.shopRewardUrl = shopRewardUrl;
    }

    public int getProductHlm() {
        return productHlm;
    }

    public void setProductHlm(int productHlm) {
        this.productHlm = productHlm;
    }

    public int getProductActHlm() {
        return productActHlm;
    }

    public void setProductActHlm(int productActHlm) {
        this.productActHlm = productActHlm;
    }

    public int getProductActHlmToday() {
        return productActHlmToday;
    }

    public void setProductActHlmToday(int productActHlmToday) {
        this.productActHlmToday = productActHlmToday;
    }

    public int getProductActToday() {
        return productActToday;
    }

    public void setProductActToday(int productActToday) {
        this.productActToday = productActToday;
    }

    public int getRecommProc() {
        return recommProc;
    }

    public void setRecommProc(int recommProc) {
        this.recommProc = recommProc;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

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

    public int getMyProductUse() {
        return myProductUse;
    }

    public void setMyProductUse(int myProductUse) {
        this.myProductUse = myProductUse;
    }

    public int getProductAct() {
        return productAct;
    }

    public void setProductAct(int productAct) {
        this.productAct = productAct;
    }

    public List<RugrListBean> getRugrList() {
        return rugrList;
    }

    public void setRugrList(List<RugrListBean> rugrList) {
        this.rugrList = rugrList;
    }

    public int getProductNfc() {
        return productNfc;
    }

    public void setProductNfc(int productNfc) {
        this.productNfc = productNfc;
    }

    public int getProductMpos() {
        return productMpos;
    }

    public void setProductMpos(int productMpos) {
        this.productMpos = productMpos;
    }


    /**
     * One summary row. It implements Serializable, not Parcelable, so writeList carries it in Java
     * serialized form and all its fields must remain serializable types.
     */
    public static class RugrListBean implements java.io.Serializable {

        /**
         * The two counts are kept separately; nothing here requires saruProcCountAct to be at most
         * saruProcCountAll.
         */
        private int saruProcCountAct;
        private int saruProcCountAll;
        private String imgUrl;
        private int saruProductActToday;
        private String saruLruid;
        private String saruChief;

        public int getSaruProductActToday() {
            return saruProductActToday;
        }

        public void setSaruProductActToday(int saruProductActToday) {
            this.saruProductActToday = saruProductActToday;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSaruChief() {
            return saruChief;
        }

        public void setSaruChief(String saruChief) {
            this.saruChief = saruChief;
        }

        public int getSaruProcCountAct() {
            return saruProcCountAct;
        }

        public void setSaruProcCountAct(int saruProcCountAct) {
            this.saruProcCountAct = saruProcCountAct;
        }

        public int getSaruProcCountAll() {
            return saruProcCountAll;
        }

        public void setSaruProcCountAll(int saruProcCountAll) {
            this.saruProcCountAll = saruProcCountAll;
        }


    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 26 ints, three strings, one more int and then the list, in an order that follows
     * neither the field declarations nor the getters. The Parcel constructor must read the same
     * sequence. Because most values are ints, a misplaced write or read is not detected and simply
     * shifts values into the wrong fields; for example, swapping two writes here swaps those two
     * counters after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.product);
        dest.writeInt(this.myProductNotAct);
        dest.writeInt(this.myProduct);
        dest.writeInt(this.myProductNotUse);
        dest.writeInt(this.myProductLost);
        dest.writeInt(this.myProductUse);
        dest.writeInt(this.productAct);
        dest.writeInt(this.productActToday);
        dest.writeInt(this.todayActiveNum);
        dest.writeInt(this.monthActiveNum);
        dest.writeInt(this.totalActiveNum);
        dest.writeInt(this.productNfc);
        dest.writeInt(this.productMpos);
        // The four fields declared at the end of the class are written in this block, interleaved
        // with the per-day counters rather than grouped together.
        dest.writeInt(this.productActNfc);
        dest.writeInt(this.productActDqToday);
        dest.writeInt(this.productActDpos);
        dest.writeInt(this.productActMposToday);
        dest.writeInt(this.productDpos);
        dest.writeInt(this.productActNfcToday);
        dest.writeInt(this.productDq);
        dest.writeInt(this.productActMpos);
        dest.writeInt(this.productActDposToday);
        dest.writeInt(this.productActDq);
        dest.writeInt(this.productHlm);
        dest.writeInt(this.productActHlm);
        dest.writeInt(this.productActHlmToday);
        // The three share-reward strings sit between the last product counter and recommProc, so a
        // new field must be inserted at the same position on both sides.
        dest.writeString(this.shopRewardFlag);
        dest.writeString(this.shopRewardName);
        dest.writeString(this.shopRewardUrl);
        dest.writeInt(this.recommProc);
        // The list is written last, so a new field can be added after it only if the constructor
        // also reads that field after readList.
        dest.writeList(this.rugrList);
    }

    /**
     * No-argument constructor; every int starts at 0, and every string and the list start null
     * until set.
     */
    public DeviceData() {
    }

    /**
     * Mirrors writeToParcel read for read: the first readInt fills product because product was
     * written first, and so on through all 31 fields.
     */
    protected DeviceData(Parcel in) {
        this.product = in.readInt();
        this.myProductNotAct = in.readInt();
        this.myProduct = in.readInt();
        this.myProductNotUse = in.readInt();
        this.myProductLost = in.readInt();
        this.myProductUse = in.readInt();
        this.productAct = in.readInt();
        this.productActToday = in.readInt();
        this.todayActiveNum = in.readInt();
        this.monthActiveNum = in.readInt();
        this.totalActiveNum = in.readInt();
        this.productNfc = in.readInt();
        this.productMpos = in.readInt();
        this.productActNfc = in.readInt();
        this.productActDqToday = in.readInt();
        this.productActDpos = in.readInt();
        this.productActMposToday = in.readInt();
        this.productDpos = in.readInt();
        this.productActNfcToday = in.readInt();
        this.productDq = in.readInt();
        this.productActMpos = in.readInt();
        this.productActDposToday = in.readInt();
        this.productActDq = in.readInt();
        this.productHlm = in.readInt();
        this.productActHlm = in.readInt();
        this.productActHlmToday = in.readInt();
        // The strings are read here, after productActHlmToday and before recommProc, matching
        // where writeToParcel put them.
        this.shopRewardFlag = in.readString();
        this.shopRewardName = in.readString();
        this.shopRewardUrl = in.readString();
        this.recommProc = in.readInt();
        // readList fills an existing list, so one is created first; as a result rugrList is never
        // null after unparceling, even if the sender's list was null.
        this.rugrList = new ArrayList<RugrListBean>();
        in.readList(this.rugrList, RugrListBean.class.getClassLoader());
    }

    /**
     * The framework finds this public static field by name when it unparcels a DeviceData, and
     * createFromParcel simply delegates to the Parcel constructor.
     */
    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel source) {
            return new DeviceData(source);
        }

        // Used when unparceling arrays; the returned array holds only nulls until the framework
        // fills it.
        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };

    /**
     * Accessors for the fields declared at the end of the class and for the remaining per-day
     * counters; they store and return values exactly as given.
     */
    public int getProductActNfc() {
        return productActNfc;
    }

    public void setProductActNfc(int productActNfc) {
        this.productActNfc = productActNfc;
    }

    public int getProductActDqToday() {
        return productActDqToday;
    }

    public void setProductActDqToday(int productActDqToday) {
        this.productActDqToday = productActDqToday;
    }

    public int getProductActDpos() {
        return productActDpos;
    }

    public void setProductActDpos(int productActDpos) {
        this.productActDpos = productActDpos;
    }

    public int getProductActMposToday() {
        return productActMposToday;
    }

    public void setProductActMposToday(int productActMposToday) {
        this.productActMposToday = productActMposToday;
    }

    public int getProductDpos() {
        return productDpos;
    }

    public void setProductDpos(int productDpos) {
        this.productDpos = productDpos;
    }

    public int getProductActNfcToday() {
        return productActNfcToday;
    }

    public void setProductActNfcToday(int productActNfcToday) {
        this.productActNfcToday = productActNfcToday;
    }

    public int getProductDq() {
        return productDq;
    }

    public void setProductDq(int productDq) {
        this.productDq = productDq;
    }

    public int getProductActMpos() {
        return productActMpos;
    }

    public void setProductActMpos(int productActMpos) {
        this.productActMpos = productActMpos;
    }

    public int getProductActDposToday() {
        return productActDposToday;
    }

    public void setProductActDposToday(int productActDposToday) {
        this.productActDposToday = productActDposToday;
    }

    public int getProductActDq() {
        return productActDq;
    }

    public void setProductActDq(int productActDq) {
        this.productActDq = productActDq;
    }


    /**
     * Declared after the methods but still part of every parcel: each of these four is written and
     * read in the counter block of writeToParcel and the Parcel constructor.
     */
    private int productActNfc;
    private int productActDpos;
    private int productActMpos;
    private int productActDq;          //激活数量
}
