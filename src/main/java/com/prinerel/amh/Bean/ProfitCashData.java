/*
 * Gson target for the withdrawal page: one bank card string plus a list of accounts. Each account
 * has a type code, its description, a numeric balance and three free-text tips.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 可提现账户
 */
public class ProfitCashData {

    private String bankCard;
    private List<AccountListBean> accountList;

    public String getBankCard() {
        return bankCard;
    }

    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    public static class AccountListBean {

        private String accountType;
        private String accountTypeDesc;
        /**
         * The balance is a double, so JSON numbers land here directly. A missing key leaves it at
         * 0.0 rather than null, which makes an absent balance look the same as zero.
         */
        private double balance;
        private String tips1;
        private String tips2;
        private String tips3;

        public String getAccountType() {
            return accountType;
        }

        public String getAccountTypeDesc() {
            return accountTypeDesc;
        }

        public double getBalance() {
            return balance;
        }

        public String getTips1() {
            return tips1;
        }

        public String getTips2() {
            return tips2;
        }

        public String getTips3() {
            return tips3;
        }
    }
}
