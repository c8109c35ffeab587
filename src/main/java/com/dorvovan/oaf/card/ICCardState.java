/*
 * Keeps the reader's slot-state reply as raw bytes, neither copied nor parsed.
 */
package com.dorvovan.oaf.card;

/** Whether a card is in the slot (older API). */
public class ICCardState {
    private final byte[] data;

    public ICCardState(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
