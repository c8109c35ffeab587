package com.dorvovan.oaf.api.pinpad;

/**
 * Outcome of PinPad.calculateMAC: a result entity or a fail reason.
 */
public interface OnCalculatMACListener {
    void onCalculatMACSuccess(CalculationMacEntity entity);

    void onCalculationMacFail(CaclMacFailEnum failEnum);
}
