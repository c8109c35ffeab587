/*
 * Keeps the keypad's amount reply as raw bytes and leaves turning it into a number to the caller.
 */
package com.dorvovan.oaf.peripheral;

/** The keypad's amount answer (older API). */
public class ResultInputAmount {
    private final byte[] data;

    public ResultInputAmount(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
