/*
 * Holds detailed team statistics and carries them across a Parcel: int counters, three long
 * totals, two menu beans each holding key and title string lists, and a list of agent rows.
 * writeToParcel writes the agent list first, then nine ints, three longs and the two menu beans.
 * The Parcel constructor reads the same sequence back. The agent rows and both menus are
 * Serializable rather than Parcelable, so they pass through Java serialization inside the Parcel,
 * while the numbers are written directly.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsCustomerDtlData implements Parcelable {

    /**
     * The ints default to 0 until set or read. In the parcel they keep this relative order, but
     * the agent list goes first and the two menus go last.
     */
    private int count1;
    private int countALL;
    private int teamAll;
    private int count2;
    private int count3;
    private int countAgent;
    private int count4;
    private Menu2Bean menu2;
    private Menu1Bean menu1;
    private List<AgentListBean> agentList;
    private int addOfMonth;
    private int addOfDay;
    /**
     * These three totals are longs, written with writeLong and read with readLong. Using an int
     * call for any of them on one side would misalign every value after it.
     */
    private long myTeamAllAmountOf30Day;
    private long myTeamAmountOf30Day;
    private long myTeamAddToday;

    public long getMyTeamAddToday() {
        return myTeamAddToday;
    }

    public void setMyTeamAddToday(long myTeamAddToday) {
        this.myTeamAddToday = myTeamAddToday;
    }

    public long getMyTeamAllAmountOf30Day() {
        return myTeamAllAmountOf30Day;
    }

    public void setMyTeamAllAmountOf30Day(long myTeamAllAmountOf30Day) {
        this.myTeamAllAmountOf30Day = myTeamAllAmountOf30Day;
    }

    public long getMyTeamAmountOf30Day() {
        return myTeamAmountOf30Day;
    }

    public void setMyTeamAmountOf30Day(long myTeamAmountOf30Day) {
        this.myTeamAmountOf30Day = myTeamAmountOf30Day;
    }

    public List<AgentListBean> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<AgentListBean> agentList) {
        this.agentList = agentList;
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

    public int getTeamAll() {
        return teamAll;
    }

    public void setTeamAll(int teamAll) {
        this.teamAll = teamAll;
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

    public int getCountAgent() {
        return countAgent;
    }

    public void setCountAgent(int countAgent) {
        this.countAgent = countAgent;
    }

    public int getCount4() {
        return count4;
    }

    public void setCount4(int count4) {
        this.count4 = count4;
    }

    public int getAddOfMonth() {
        return addOfMonth;
    }

    public void setAddOfMonth(int addOfMonth) {
        this.addOfMonth = addOfMonth;
    }

    public int getAddOfDay() {
        return addOfDay;
    }

    public void setAddOfDay(int addOfDay) {
        this.addOfDay = addOfDay;
    }

    public Menu2Bean getMenu2() {
        return menu2;
    }

    public void setMenu2(Menu2Bean menu2) {
        this.menu2 = menu2;
    }

    public Menu1Bean getMenu1() {
        return menu1;
    }

    public void setMenu1(Menu1Bean menu1) {
        this.menu1 = menu1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The agent list comes first, so its length prefix and serialized rows precede all the
        // numbers. A null list is written as -1 and reads back as an empty list.
        dest.writeList(this.agentList);
        dest.writeInt(this.count1);
        dest.writeInt(this.countALL);
        dest.writeInt(this.teamAll);
        dest.writeInt(this.count2);
        dest.writeInt(this.count3);
        dest.writeInt(this.countAgent);
        dest.writeInt(this.count4);
        dest.writeInt(this.addOfMonth);
        dest.writeInt(this.addOfDay);
        // The three longs follow the nine ints in this order, and the reader must use readLong for
        // exactly these three.
        dest.writeLong(this.myTeamAllAmountOf30Day);
        dest.writeLong(this.myTeamAmountOf30Day);
        dest.writeLong(this.myTeamAddToday);
        // writeValue tags each menu with its kind, here Serializable, or writes a null marker, so
        // readValue can return null for a missing menu. menu2 is written before menu1, and the
        // constructor reads them in the same order.
        dest.writeValue(this.menu2);
        dest.writeValue(this.menu1);
    }

    public StatisticsCustomerDtlData() {
    }

    protected StatisticsCustomerDtlData(Parcel in) {
        // Mirrors writeToParcel step for step: the list, nine ints, three longs, then menu2 and
        // menu1. readList appends, so the list is created first.
        this.agentList = new ArrayList<AgentListBean>();
        in.readList(this.agentList, AgentListBean.class.getClassLoader());
        this.count1 = in.readInt();
        this.countALL = in.readInt();
        this.teamAll = in.readInt();
        this.count2 = in.readInt();
        this.count3 = in.readInt();
        this.countAgent = in.readInt();
        this.count4 = in.readInt();
        this.addOfMonth = in.readInt();
        this.addOfDay = in.readInt();
        this.myTeamAllAmountOf30Day = in.readLong();
        this.myTeamAmountOf30Day = in.readLong();
        this.myTeamAddToday = in.readLong();
        // readValue returns Object, so this cast depends on the stored value being a Menu2Bean or
        // null; a null passes the cast unchanged.
        this.menu2 = (Menu2Bean) in.readValue(Menu2Bean.class.getClassLoader());
        this.menu1 = (Menu1Bean) in.readValue(Menu1Bean.class.getClassLoader());
    }

    public static final Parcelable.Creator<StatisticsCustomerDtlData> CREATOR = new Parcelable.Creator<StatisticsCustomerDtlData>() {
        @Override
        public StatisticsCustomerDtlData createFromParcel(Parcel source) {
            return new StatisticsCustomerDtlData(source);
        }

        @Override
        public StatisticsCustomerDtlData[] newArray(int size) {
            return new StatisticsCustomerDtlData[size];
        }
    };

    /**
     * Paired lists of keys and titles, and nothing here ties their lengths together. It is
     * Serializable because writeValue stores it through Java serialization, which also needs the
     * lists it holds to be serializable.
     */
    public static class Menu2Bean implements Serializable {
        private List<String> saruTypeKeyArray;
        private List<String> saruTypeTitleArray;


        public List<String> getSaruTypeKeyArray() {
            return saruTypeKeyArray;
        }

        public void setSaruTypeKeyArray(List<String> saruTypeKeyArray) {
            this.saruTypeKeyArray = saruTypeKeyArray;
        }

        public List<String> getSaruTypeTitleArray() {
            return saruTypeTitleArray;
        }

        public void setSaruTypeTitleArray(List<String> saruTypeTitleArray) {
            this.saruTypeTitleArray = saruTypeTitleArray;
        }
    }

    /**
     * Same shape as Menu2Bean but a separate class, so the two cannot be swapped in the readValue
     * casts.
     */
    public static class Menu1Bean implements Serializable {

        private List<String> saruTypeKeyArray;
        private List<String> saruTypeTitleArray;

        public List<String> getSaruTypeKeyArray() {
            return saruTypeKeyArray;
        }

        public void setSaruTypeKeyArray(List<String> saruTypeKeyArray) {
            this.saruTypeKeyArray = saruTypeKeyArray;
        }

        public List<String> getSaruTypeTitleArray() {
            return saruTypeTitleArray;
        }

        public void setSaruTypeTitleArray(List<String> saruTypeTitleArray) {
            this.saruTypeTitleArray = saruTypeTitleArray;
        }
    }

    /**
     * One agent row. It is Serializable because the outer list is moved with writeList, which
     * serializes each element that is not Parcelable. Most fields are strings, so they carry
     * whatever text was set; only the two add counts are ints and saruTradeCount1 is a double.
     */
    public static class AgentListBean implements Serializable {
        /**
         * saruAddCountToday 加人数
         * saruTradeCount 本月业绩
         * saruTradeCount1 业绩贡献
         */

        private String activePercent;
        private String monthAddPercent;
        private String lastMonthAddPercent;
        private String lostPercent;
        private String direction;
        private int saruAddCountToday;
        private String imgUrl;
        private int saruAddCount;
        private String saruChief;
        private String saruLruid;
        private String saruTradeCount;
        private String monthTrade3;
        private String monthTrade2;
        private String monthTrade1;
        private String monthTrade;
        /**
         * A double, unlike the string saruTradeCount; it defaults to 0.0 when never set.
         */
        private double saruTradeCount1;

        public String getMonthTrade3() {
            return monthTrade3;
        }

        public void setMonthTrade3(String monthTrade3) {
            this.monthTrade3 = monthTrade3;
        }

        public String getMonthTrade1() {
            return monthTrade1;
        }

        public void setMonthTrade1(String monthTrade1) {
            this.monthTrade1 = monthTrade1;
        }

        public String getMonthTrade2() {
            return monthTrade2;
        }

        public void setMonthTrade2(String monthTrade2) {
            this.monthTrade2 = monthTrade2;
        }

        public String getMonthTrade() {
            return monthTrade;
        }

        public void setMonthTrade(String monthTrade) {
            this.monthTrade = monthTrade;
        }

        public double getSaruTradeCount1() {
            return saruTradeCount1;
        }

        public void setSaruTradeCount1(double saruTradeCount1) {
            this.saruTradeCount1 = saruTradeCount1;
        }

        public String getActivePercent() {
            return activePercent;
        }

        public void setActivePercent(String activePercent) {
            this.activePercent = activePercent;
        }

        public String getMonthAddPercent() {
            return monthAddPercent;
        }

        public void setMonthAddPercent(String monthAddPercent) {
            this.monthAddPercent = monthAddPercent;
        }

        public String getLastMonthAddPercent() {
            return lastMonthAddPercent;
        }

        public void setLastMonthAddPercent(String lastMonthAddPercent) {
            this.lastMonthAddPercent = lastMonthAddPercent;
        }

        public String getLostPercent() {
            return lostPercent;
        }

        public void setLostPercent(String lostPercent) {
            this.lostPercent = lostPercent;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public int getSaruAddCountToday() {
            return saruAddCountToday;
        }

        public void setSaruAddCountToday(int saruAddCountToday) {
            this.saruAddCountToday = saruAddCountToday;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSaruTradeCount() {
            return saruTradeCount;
        }

        public void setSaruTradeCount(String saruTradeCount) {
            this.saruTradeCount = saruTradeCount;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public String getSaruChief() {
            return saruChief;
        }

        public void setSaruChief(String saruChief) {
            this.saruChief = saruChief;
        }

        public int getSaruAddCount() {
            return saruAddCount;
        }

        public void setSaruAddCount(int saruAddCount) {
            this.saruAddCount = saruAddCount;
        }
    }
}
