/*
 * Raw key-check reply, passed to onReceiveCheckKeyResult, with the caller reading its bytes.
 */
package com.dorvovan.oaf.key;

/** The reader's answer to a key check. */
public class CheckKeyResult {
    private final byte[] data;

    public CheckKeyResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
