package com.dorvovan.oaf.api.pinpad;

/**
 * Reasons amount entry ends without an amount.
 */
public enum InputAmountFailEnum {
    CANCEL_INPUT, INPUT_TIMEOUT, OTHER_ERROR
}
