/*
 * Read-only customer detail with getters only: mostly strings, four int state fields, a pair of
 * chart lists and two lists of nested records. Unset fields read as null, or 0 for the ints.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 客户维护详情
 */
public class MaintainDetailsData {

    /**
     * Values such as saruScore, scoreSum, totalAmount and tradeNum are held as strings, so any
     * arithmetic needs parsing outside this class.
     */
    private String bindProd;
    /**
     * Dates such as certDate, joinDate and lastSignTime are plain strings and are not parsed here.
     */
    private String certDate;
    private String childSaruLruid;
    private String customerLevel;
    private String followUp;
    private String followUpState;
    private String imgUrl;
    private String inviteInfo;
    private String joinDate;
    private String lastSignTime;
    private String lastTradeInfo;
    private String levelTips;
    private String location;
    private String recommName;
    private String riskTips;
    private String rugrPhone;
    private String saleruName;
    private String saruName;
    private String saruPhone;
    private String saruScore;
    private String scoreD;
    private String scoreSum;
    private String totalAmount;
    private String tradeNum;
    private String vipImg;
    /**
     * State fields are ints; an absent value reads as 0, which this class can't tell from a real
     * 0.
     */
    private int activeState;
    private int canContact;
    /**
     * isMyCustomer and canContact are ints rather than booleans, so the meaning of each value is
     * left to callers.
     */
    private int isMyCustomer;
    private int vipState;
    /**
     * tradeArray holds Double values while dateArray holds strings; pairing them by index is up to
     * the caller, and their sizes aren't checked.
     */
    private List<Double> tradeArray;
    private List<String> dateArray;
    /**
     * Both nested lists are returned as held, not copied, and are null when unset.
     */
    private List<ContactArrayBean> contactArray;
    private List<TrailArrayBean> trailArray;

    public String getBindProd() {
        return bindProd;
    }

    public String getCertDate() {
        return certDate;
    }

    public String getChildSaruLruid() {
        return childSaruLruid;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public String getFollowUp() {
        return followUp;
    }

    public String getFollowUpState() {
        return followUpState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInviteInfo() {
        return inviteInfo;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getLastSignTime() {
        return lastSignTime;
    }

    public String getLastTradeInfo() {
        return lastTradeInfo;
    }

    public String getLevelTips() {
        return levelTips;
    }

    public String getLocation() {
        return location;
    }

    public String getRecommName() {
        return recommName;
    }

    public String getRiskTips() {
        return riskTips;
    }

    public String getRugrPhone() {
        return rugrPhone;
    }

    public String getSaleruName() {
        return saleruName;
    }

    public String getSaruName() {
        return saruName;
    }

    public String getSaruPhone() {
        return saruPhone;
    }

    public String getSaruScore() {
        return saruScore;
    }

    public String getScoreD() {
        return scoreD;
    }

    public String getScoreSum() {
        return scoreSum;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public String getVipImg() {
        return vipImg;
    }

    public int getActiveState() {
        return activeState;
    }

    public int getCanContact() {
        return canContact;
    }

    public int getIsMyCustomer() {
        return isMyCustomer;
    }

    public int getVipState() {
        return vipState;
    }

    /**
     * The elements are boxed Doubles, so a null element read as a double throws
     * NullPointerException on unboxing.
     */
    public List<Double> getTradeArray() {
        return tradeArray;
    }

    public List<String> getDateArray() {
        return dateArray;
    }

    public List<ContactArrayBean> getContactArray() {
        return contactArray;
    }

    public List<TrailArrayBean> getTrailArray() {
        return trailArray;
    }

    /**
     * Three strings per contact, getters only.
     */
    public static class ContactArrayBean {

        private String contactDate;
        /**
         * contactState is a string; this class attaches no values to it.
         */
        private String contactState;
        private String remark;

        public String getContactDate() {
            return contactDate;
        }

        public String getContactState() {
            return contactState;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * One trail entry of two strings, date and action.
     */
    public static class TrailArrayBean {

        private String trailDate;
        private String trailAction;

        public String getTrailDate() {
            return trailDate;
        }

        public String getTrailAction() {
            return trailAction;
        }
    }
}
