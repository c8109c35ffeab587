package com.dorvovan.oaf.api.pinpad;

/**
 * Direction of a data cipher call: encrypt or decrypt.
 */
public enum DesModeEnum {
    ENCRYPT, DECRYPT
}
