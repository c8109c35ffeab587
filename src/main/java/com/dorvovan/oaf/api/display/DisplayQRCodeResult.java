/*
 * Keeps the first reply byte of a QR code display as the result code.
 */
package com.dorvovan.oaf.api.display;

/** The reader's answer to a QR code: byte 0 is 0 shown, 1 wrong position, 2 other error. */
public class DisplayQRCodeResult {
    private final int displayQRCodeResult;

    public DisplayQRCodeResult(byte[] data) {
        // An empty reply gives -1, outside the three known codes.
        displayQRCodeResult = data.length > 0 ? data[0] : -1;
    }

    public int getDisplayQRCodeResult() {
        return displayQRCodeResult;
    }
}
