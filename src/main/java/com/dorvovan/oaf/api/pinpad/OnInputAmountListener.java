package com.dorvovan.oaf.api.pinpad;

/**
 * Outcome of PinPad.inputAmount: the amount entity or a fail reason.
 */
public interface OnInputAmountListener {
    void onInputAmountSuccess(InputAmountEntity entity);

    void onInputAmountFail(InputAmountFailEnum failEnum);
}
