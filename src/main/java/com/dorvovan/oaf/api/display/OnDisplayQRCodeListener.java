package com.dorvovan.oaf.api.display;

/**
 * Receives the outcome of Display.displayQRCodeOnTerminal as a DisplayQRCodeEnum value.
 */
public interface OnDisplayQRCodeListener {
    void onDisplayQRCodeResult(DisplayQRCodeEnum result);
}
