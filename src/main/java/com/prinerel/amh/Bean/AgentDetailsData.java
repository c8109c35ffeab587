/*
 * Read-only team statistics with getters only: counts as ints, trade sums as doubles, percentages
 * and a few labels as strings, plus a nested pair of lists for six months. Unset fields read as 0,
 * 0.0 or null.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 团队成员详情
 */
public class AgentDetailsData {

    /**
     * Integer counters; a missing value reads as 0, so zero and absent can't be told apart here.
     */
    private int activeCount;
    private int groupAllCount;
    private int lastMonthAdd;
    private int lastMonthGroupAdd;
    private int lastMonthValidAdd;
    private int liuliangkaCount;
    private int lostCount;
    /**
     * The month* counters sit beside lastMonth* ones with matching names; each is a separate
     * stored value, not derived here.
     */
    private int monthAdd;
    private int monthGroupAdd;
    private int monthValidAdd;
    /**
     * The prod* counters are likewise stored; e.g. prodAllActiveCount is not computed from the
     * monthly ones here.
     */
    private int prodAllActiveCount;
    private int prodAllCount;
    private int prodLastMonthActive;
    private int prodThisMonthActive;
    private int prodYesterdatActive;
    private int yesterdayAdd;
    /**
     * Amounts are doubles, 0.0 when unset; this class does no arithmetic on them.
     */
    private double lastMonthTrade;
    private double monthTrade;
    private double near30DayTrade;
    private double yesterdayTrade;
    /**
     * productTradeAvg is stored as given, not computed from monthTrade and a count.
     */
    private double productTradeAvg;
    private double monthProductTrade;
    /**
     * Percentages are strings: this class neither parses nor formats them, and any of them may be
     * null.
     */
    private String activePercent;
    private String lastMonthAddPercent;
    private String lastMonthTradePercent;
    private String lastMonthValidAddPercent;
    private String monthAddPercent;
    private String monthTradePercent;
    private String monthValidAddPercent;
    private String fugailvPercent;
    private String lostPercent;
    private String monthProductTradePercent;
    private String productActivePercent;
    private String validProductActivePercent;
    private String noValidProductActivePercent;
    /**
     * mangJiCount is a String, unlike the int counters above, so it can be null rather than 0.
     */
    private String mangJiCount;
    /**
     * Free text, null when unset.
     */
    private String remark;
    /**
     * A plain string that is not parsed here.
     */
    private String statisticsDate;
    /**
     * Null when unset; otherwise holds the two six-month lists.
     */
    private Near6MonthTradeBean near6MonthTrade;

    public int getActiveCount() {
        return activeCount;
    }

    public int getGroupAllCount() {
        return groupAllCount;
    }

    public int getLastMonthAdd() {
        return lastMonthAdd;
    }

    public int getLastMonthGroupAdd() {
        return lastMonthGroupAdd;
    }

    public int getLastMonthValidAdd() {
        return lastMonthValidAdd;
    }

    public int getLiuliangkaCount() {
        return liuliangkaCount;
    }

    public int getLostCount() {
        return lostCount;
    }

    public int getMonthAdd() {
        return monthAdd;
    }

    public int getMonthGroupAdd() {
        return monthGroupAdd;
    }

    public int getMonthValidAdd() {
        return monthValidAdd;
    }

    public int getProdAllActiveCount() {
        return prodAllActiveCount;
    }

    public int getProdAllCount() {
        return prodAllCount;
    }

    public int getProdLastMonthActive() {
        return prodLastMonthActive;
    }

    public int getProdThisMonthActive() {
        return prodThisMonthActive;
    }

    public int getProdYesterdatActive() {
        return prodYesterdatActive;
    }

    public int getYesterdayAdd() {
        return yesterdayAdd;
    }

    public double getLastMonthTrade() {
        return lastMonthTrade;
    }

    public double getMonthTrade() {
        return monthTrade;
    }

    public double getNear30DayTrade() {
        return near30DayTrade;
    }

    public double getYesterdayTrade() {
        return yesterdayTrade;
    }

    public double getProductTradeAvg() {
        return productTradeAvg;
    }

    public double getMonthProductTrade() {
        return monthProductTrade;
    }

    public String getActivePercent() {
        return activePercent;
    }

    public String getLastMonthAddPercent() {
        return lastMonthAddPercent;
    }

    public String getLastMonthTradePercent() {
        return lastMonthTradePercent;
    }

    public String getLastMonthValidAddPercent() {
        return lastMonthValidAddPercent;
    }

    public String getMonthAddPercent() {
        return monthAddPercent;
    }

    public String getMonthTradePercent() {
        return monthTradePercent;
    }

    public String getMonthValidAddPercent() {
        return monthValidAddPercent;
    }

    public String getFugailvPercent() {
        return fugailvPercent;
    }

    public String getLostPercent() {
        return lostPercent;
    }

    public String getMonthProductTradePercent() {
        return monthProductTradePercent;
    }

    public String getProductActivePercent() {
        return productActivePercent;
    }

    public String getValidProductActivePercent() {
        return validProductActivePercent;
    }

    public String getNoValidProductActivePercent() {
        return noValidProductActivePercent;
    }

    public String getMangJiCount() {
        return mangJiCount;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatisticsDate() {
        return statisticsDate;
    }

    /**
     * Returns the held bean itself, so changes made through it change this object.
     */
    public Near6MonthTradeBean getNear6MonthTrade() {
        return near6MonthTrade;
    }

    /**
     * Two string lists; pairing them by index is up to the caller, and nothing here checks that
     * their sizes match.
     */
    public static class Near6MonthTradeBean {

        private List<String> tradeArray;
        private List<String> dateArray;

        /**
         * Returns the held list, not a copy; null if unset.
         */
        public List<String> getTradeArray() {
            return tradeArray;
        }

        /**
         * Same for dates: the held list, or null.
         */
        public List<String> getDateArray() {
            return dateArray;
        }
    }
}
