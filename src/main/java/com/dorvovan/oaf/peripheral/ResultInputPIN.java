/*
 * Keeps the keypad's PIN reply as raw bytes, stored by reference and returned uncopied.
 */
package com.dorvovan.oaf.peripheral;

/** The keypad's PIN answer (older API). */
public class ResultInputPIN {
    private final byte[] data;

    public ResultInputPIN(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
