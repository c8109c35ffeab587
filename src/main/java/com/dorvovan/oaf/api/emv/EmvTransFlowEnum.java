package com.dorvovan.oaf.api.emv;

/**
 * Chooses the full or the simple EMV transaction flow.
 */
public enum EmvTransFlowEnum {
    FULL, SIMPLE
}
