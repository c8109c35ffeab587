package com.dorvovan.oaf.api.pinpad;

/**
 * Outcome of PinPad.inputPin: the PIN reply or a fail reason.
 */
public interface OnInputPinListener {
    void onInputPinSuccess(InputPinEntity entity);

    void onInputPinFail(InputPinFailEnum failEnum);
}
