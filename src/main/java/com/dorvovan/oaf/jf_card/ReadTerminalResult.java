/*
 * Keeps the reader's terminal-type reply as raw bytes without interpreting them.
 */
package com.dorvovan.oaf.jf_card;

/** The reader's terminal type. */
public class ReadTerminalResult {
    private final byte[] data;

    public ReadTerminalResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
