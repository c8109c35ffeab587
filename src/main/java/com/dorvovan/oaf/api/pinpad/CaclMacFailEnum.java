package com.dorvovan.oaf.api.pinpad;

/**
 * Reasons a MAC calculation fails, passed to OnCalculatMACListener.
 */
public enum CaclMacFailEnum {
    ALGORITHM_NOTSUPPORT, KEY_NOT_EXIST, OTHER_ERROR
}
