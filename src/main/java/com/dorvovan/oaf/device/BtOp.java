/*
 * Keeps the single status byte that the reader returns for a Bluetooth operation.
 */
package com.dorvovan.oaf.device;

/** The reader's answer to a Bluetooth operation. */
public class BtOp {
    private final byte state;

    public BtOp(byte state) {
        this.state = state;
    }

    public byte getState() {
        return state;
    }
}
