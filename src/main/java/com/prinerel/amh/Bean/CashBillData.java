/*
 * A list of rows, each an amount as a double plus createTime and week as strings; the list is null
 * when unset.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 提现记录
 */
public class CashBillData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * Reads 0.0 when absent.
         */
        private double amount;
        private String createTime;
        private String week;

        public double getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getWeek() {
            return week;
        }
    }
}
