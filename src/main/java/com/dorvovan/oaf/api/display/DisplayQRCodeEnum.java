package com.dorvovan.oaf.api.display;

/**
 * Outcome of a QR code display; the order matches reply codes 0, 1 and 2 in DisplayQRCodeResult.
 */
public enum DisplayQRCodeEnum {
    SUCCESS, WRONG_POSITION, OTHER_ERROR
}
