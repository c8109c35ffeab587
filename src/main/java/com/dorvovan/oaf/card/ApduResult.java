/*
 * Holds the card's raw APDU response bytes, in the form passed to onReceiveSendApdu.
 */
package com.dorvovan.oaf.card;

/** The card's answer to an APDU (older API). */
public class ApduResult {
    private final byte[] data;

    public ApduResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
