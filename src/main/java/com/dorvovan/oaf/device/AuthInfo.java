/*
 * Stores the authentication reply exactly as received and leaves reading its contents to the
 * caller.
 */
package com.dorvovan.oaf.device;

/** The reader's answer to the device authentication (older API). */
public class AuthInfo {
    private final byte[] data;

    public AuthInfo(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
