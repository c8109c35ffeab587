/*
 * Contact-outcome counters as ints plus a list of customers; getters only, with 0 or null for
 * unset fields.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 维护记录统计
 */
public class MaintainHistoryData {

    /**
     * Each counter is stored separately; allContact is not computed as their sum here.
     */
    private int notConnect;
    private int needReturn;
    private int haveMind;
    private int addWechat;
    private int noMind;
    private int other;
    private int allContact;
    /**
     * Returned as held, null when unset.
     */
    private List<SaleruInfoBean> saleruInfo;

    public int getNotConnect() {
        return notConnect;
    }

    public int getNeedReturn() {
        return needReturn;
    }

    public int getHaveMind() {
        return haveMind;
    }

    public int getAddWechat() {
        return addWechat;
    }

    public int getNoMind() {
        return noMind;
    }

    public int getOther() {
        return other;
    }

    public int getAllContact() {
        return allContact;
    }

    public List<SaleruInfoBean> getSaleruInfo() {
        return saleruInfo;
    }

    /**
     * Carries the same string fields as MaintainItemListData.ContactedArrayBean plus int vipState
     * and activeState; the two share no common type, so code written for one doesn't accept the
     * other.
     */
    public static class SaleruInfoBean {

        private String saruName;
        private String imgUrl;
        private String saleruData;
        private String phoneLocation;
        private String handle;
        private String followUp;
        private String followUpState;
        /**
         * These ints read 0 when unset.
         */
        private int vipState;
        private int activeState;
        /**
         * childSaruLruid has the same name and type as in MaintainDetailsData, so a value can pass
         * between them unchanged.
         */
        private String childSaruLruid;

        public String getSaruName() {
            return saruName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getSaleruData() {
            return saleruData;
        }

        public String getPhoneLocation() {
            return phoneLocation;
        }

        public String getHandle() {
            return handle;
        }

        public String getFollowUp() {
            return followUp;
        }

        public String getFollowUpState() {
            return followUpState;
        }

        public int getVipState() {
            return vipState;
        }

        public int getActiveState() {
            return activeState;
        }

        public String getChildSaruLruid() {
            return childSaruLruid;
        }
    }
}
