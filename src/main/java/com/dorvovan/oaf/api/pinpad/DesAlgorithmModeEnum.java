package com.dorvovan.oaf.api.pinpad;

/**
 * Key algorithm: single DES, triple DES, or none.
 */
public enum DesAlgorithmModeEnum {
    DES, TDES, NONE
}
