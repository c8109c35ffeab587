/*
 * Three int totals and two customer lists that both use ContactedArrayBean; getters only, and
 * unset fields read as 0 or null.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 待维护 / 已维护客户
 */
public class MaintainItemListData {

    /**
     * The totals are stored values and are not derived from the list sizes here.
     */
    private int allSalerusNum;
    private int contactedNum;
    private int notContactsNum;
    private List<ContactedArrayBean> contactedArray;
    /**
     * Uses the same element type as contactedArray, so the same code can read both lists.
     */
    private List<ContactedArrayBean> notContactArray;

    public int getAllSalerusNum() {
        return allSalerusNum;
    }

    public int getContactedNum() {
        return contactedNum;
    }

    public int getNotContactsNum() {
        return notContactsNum;
    }

    public List<ContactedArrayBean> getContactedArray() {
        return contactedArray;
    }

    public List<ContactedArrayBean> getNotContactArray() {
        return notContactArray;
    }

    /**
     * All eight fields are strings, followUpState included, so no state values are enforced here.
     */
    public static class ContactedArrayBean {

        private String saruName;
        private String imgUrl;
        private String saleruData;
        private String phoneLocation;
        private String handle;
        private String followUp;
        private String followUpState;
        /**
         * Lacks vipState and activeState, which MaintainHistoryData.SaleruInfoBean adds.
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

        public String getChildSaruLruid() {
            return childSaruLruid;
        }
    }
}
