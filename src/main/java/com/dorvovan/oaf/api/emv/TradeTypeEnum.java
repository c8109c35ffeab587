/*
 * Kinds of trade: consume, balance check, pre-authorization, and their EC forms.
 */
package com.dorvovan.oaf.api.emv;

public enum TradeTypeEnum {
    CONSUME, CHECK_BALANCE, PRE_AUTH, EC_CONSUME, EC_LOG, EC_CHECK_BALANCE
}
