/*
 * Gson target holding only the bank name returned for a card number.
 */
package com.prinerel.amh.Bean;

/**
 * 卡号所属银行
 */
public class QueryBankData {

    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
