/*
 * Immutable wrapper for an account number; toString returns the number itself, or null when it was
 * built with null.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 卡号 (主账号).
 */
public class AccountInfo {

    private final String acctNo;

    public AccountInfo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getAcctNo() {
        return acctNo;
    }

    @Override
    public String toString() {
        return acctNo;
    }
}
