/*
 * Holds a reader's encrypted IC card data as raw bytes, kept as received and neither parsed nor
 * decrypted here.
 */
package com.dorvovan.oaf.jf_card;

/** The encrypted IC card data a reader returns. */
public class EncryptIcDataResult {
    private final byte[] data;

    public EncryptIcDataResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
