/*
 * Keeps whatever the reader echoes back, as raw bytes.
 */
package com.dorvovan.oaf.device;

/** The reader's echo. */
public class EchoInfo {
    private final byte[] data;

    public EchoInfo(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
