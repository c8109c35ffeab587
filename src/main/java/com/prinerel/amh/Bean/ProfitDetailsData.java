/*
 * Gson target for the earnings page, with two lists: per-account totals and individual earning
 * entries. The second list is read from the JSON key profitAccountList, which has to match the
 * field name even though its element type is AccountProfitListBean.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 收益明细
 */
public class ProfitDetailsData {

    private List<AccountDtlBean> accountDtl;
    private List<AccountProfitListBean> profitAccountList;

    public List<AccountDtlBean> getAccountDtl() {
        return accountDtl;
    }

    public List<AccountProfitListBean> getProfitAccountList() {
        return profitAccountList;
    }

    public static class AccountDtlBean {

        private String accountType;
        private String accountTypeDesc;
        /**
         * Totals are doubles and default to 0.0 when the key is absent.
         */
        private double totalAmount;

        public String getAccountType() {
            return accountType;
        }

        public String getAccountTypeDesc() {
            return accountTypeDesc;
        }

        public double getTotalAmount() {
            return totalAmount;
        }
    }

    public static class AccountProfitListBean {

        private String title;
        private String reason;
        /**
         * Entry amounts stay strings, unlike totalAmount, so they are shown exactly as sent and
         * must be parsed before any arithmetic.
         */
        private String amount;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getReason() {
            return reason;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
