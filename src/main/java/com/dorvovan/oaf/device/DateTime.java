/*
 * Keeps the reader's clock reply as raw ASCII bytes and leaves parsing to the caller.
 */
package com.dorvovan.oaf.device;

/** The reader's clock, 14 ASCII digits (older API). */
public class DateTime {
    private final byte[] data;

    public DateTime(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
