/*
 * Holds the hardware-version reply unparsed, exactly as the reader sent it.
 */
package com.dorvovan.oaf.device;

/** The reader's hardware version. */
public class HWVer {
    private final byte[] data;

    public HWVer(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
