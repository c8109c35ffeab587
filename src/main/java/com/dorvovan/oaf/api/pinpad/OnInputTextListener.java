package com.dorvovan.oaf.api.pinpad;

/**
 * Outcome of PinPad.inputText: the text entity or a fail reason.
 */
public interface OnInputTextListener {
    void onInputTextSuccess(InputTextEntity entity);

    void onInputTextFail(InputTextFailEnum failEnum);
}
