package com.dorvovan.oaf.api.pinpad;

/**
 * Reasons text entry ends without text.
 */
public enum InputTextFailEnum {
    CANCEL_INPUT, INPUT_TIMEOUT, OTHER_ERROR
}
