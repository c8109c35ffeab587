package com.dorvovan.oaf.api.pinpad;

/**
 * MAC algorithms for PinPad.calculateMAC.
 */
public enum MacTypeEnum {
    X919, CBC, MAC9606, ECB, DISPERSED_BY_MASTERKEY, DISPERSED_BY_MACKEY
}
