/*
 * Holds customer statistics, namely seven saruAdd counters, five count values and a list of
 * per-level agent entries, and carries them across a Parcel. writeToParcel writes the ints and the
 * list in one fixed sequence, and the Parcel constructor reads that sequence back. The agent
 * entries are Serializable rather than Parcelable, so writeList and readList pass each one through
 * Java serialization inside the Parcel.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StatisticsCustomerData implements Parcelable {

    /**
     * Every int counter defaults to 0 until it is set or read from a Parcel.
     */
    private int saruAdd0;
    private int saruAdd1;
    private int saruAdd2;
    private int saruAdd3;
    private int saruAdd4;
    private int saruAdd5;
    private int saruAdd6;
    private int count1;
    private int countALL;
    private int count2;
    private int count3;
    private int count4;
    /**
     * Null until set on a freshly built object. After a Parcel round trip it is always a list,
     * empty if the source list was null or empty.
     */
    private List<AgentListBean> agentList;

    public int getSaruAdd0() {
        return saruAdd0;
    }

    public void setSaruAdd0(int saruAdd0) {
        this.saruAdd0 = saruAdd0;
    }

    public int getSaruAdd1() {
        return saruAdd1;
    }

    public void setSaruAdd1(int saruAdd1) {
        this.saruAdd1 = saruAdd1;
    }

    public int getSaruAdd2() {
        return saruAdd2;
    }

    public void setSaruAdd2(int saruAdd2) {
        this.saruAdd2 = saruAdd2;
    }

    public int getSaruAdd3() {
        return saruAdd3;
    }

    public void setSaruAdd3(int saruAdd3) {
        this.saruAdd3 = saruAdd3;
    }

    public int getSaruAdd4() {
        return saruAdd4;
    }

    public void setSaruAdd4(int saruAdd4) {
        this.saruAdd4 = saruAdd4;
    }

    public int getSaruAdd5() {
        return saruAdd5;
    }

    public void setSaruAdd5(int saruAdd5) {
        this.saruAdd5 = saruAdd5;
    }

    public int getSaruAdd6() {
        return saruAdd6;
    }

    public void setSaruAdd6(int saruAdd6) {
        this.saruAdd6 = saruAdd6;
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

    public List<AgentListBean> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<AgentListBean> agentList) {
        this.agentList = agentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is count1, countALL, count2, count3, count4, the list, then saruAdd0 to
        // saruAdd6. The Parcel constructor must read in this same order.
        dest.writeInt(this.count1);
        dest.writeInt(this.countALL);
        dest.writeInt(this.count2);
        dest.writeInt(this.count3);
        dest.writeInt(this.count4);
        // The list sits between the two int blocks, so its length prefix and each serialized
        // AgentListBean are part of the same stream as the counts. A null list is written as -1.
        dest.writeList(this.agentList);
        dest.writeInt(this.saruAdd0);
        dest.writeInt(this.saruAdd1);
        dest.writeInt(this.saruAdd2);
        dest.writeInt(this.saruAdd3);
        dest.writeInt(this.saruAdd4);
        dest.writeInt(this.saruAdd5);
        dest.writeInt(this.saruAdd6);
    }

    public StatisticsCustomerData() {
    }

    protected StatisticsCustomerData(Parcel in) {

        // These reads mirror writeToParcel one for one. Because the values are ints, a change in
        // order would go unnoticed and only swap the numbers.
        this.count1 = in.readInt();
        this.countALL = in.readInt();
        this.count2 = in.readInt();
        this.count3 = in.readInt();
        this.count4 = in.readInt();
        // readList fills an existing list, so it is created before the call; when the stored
        // length is -1, the list stays empty.
        this.agentList = new ArrayList<AgentListBean>();
        in.readList(this.agentList, AgentListBean.class.getClassLoader());
        this.saruAdd0 = in.readInt();
        this.saruAdd1 = in.readInt();
        this.saruAdd2 = in.readInt();
        this.saruAdd3 = in.readInt();
        this.saruAdd4 = in.readInt();
        this.saruAdd5 = in.readInt();
        this.saruAdd6 = in.readInt();
    }

    /**
     * Builds instances through the protected Parcel constructor and allocates arrays of them.
     */
    public static final Parcelable.Creator<StatisticsCustomerData> CREATOR = new Parcelable.Creator<StatisticsCustomerData>() {
        @Override
        public StatisticsCustomerData createFromParcel(Parcel source) {
            return new StatisticsCustomerData(source);
        }

        @Override
        public StatisticsCustomerData[] newArray(int size) {
            return new StatisticsCustomerData[size];
        }

    };

    /**
     * One agent level entry. It has to remain Serializable, because the outer class writes the
     * whole list with writeList, which uses Java serialization for elements that are not
     * Parcelable.
     */
    public static class AgentListBean implements java.io.Serializable {
        /**
         * agentLevelName 当前代理等级
         * imgUrl 代理等级照片
         * saruNum 代理等级下面的人数
         * agentLevel 代理等级
         */
        private String agentLevelName;
        private String imgUrl;
        /**
         * Plain ints that default to 0 when they are never set.
         */
        private int saruNum;
        private int agentLevel;

        public String getAgentLevelName() {
            return agentLevelName;
        }

        public void setAgentLevelName(String agentLevelName) {
            this.agentLevelName = agentLevelName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getSaruNum() {
            return saruNum;
        }

        public void setSaruNum(int saruNum) {
            this.saruNum = saruNum;
        }

        public int getAgentLevel() {
            return agentLevel;
        }

        public void setAgentLevel(int agentLevel) {
            this.agentLevel = agentLevel;
        }
    }
}
