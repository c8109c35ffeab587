package com.dorvovan.oaf.api.pinpad;

/**
 * Reasons PIN entry ends without a PIN block, including a bypass.
 */
public enum InputPinFailEnum {
    CANCEL_INPUT, INPUT_TIMEOUT, OTHER_ERROR, PINKEY_NOT_EXIST, ENTER_BYPASS
}
