/*
 * Carries the one-byte end code of a card check, and getCode widens it to int with its sign kept.
 */
package com.dorvovan.oaf.card;

/** A card check that ended without a card: 0 cancel, 16 timeout, 17 error, 49 other. */
public class CheckCardError {
    private final byte code;

    public CheckCardError(byte code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
