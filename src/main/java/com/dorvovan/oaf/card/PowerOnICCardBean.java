/*
 * Raw bytes of the power-on answer, handed to onReceivePower in both card callback interfaces.
 */
package com.dorvovan.oaf.card;

/** The power-on answer (older API). */
public class PowerOnICCardBean {
    private final byte[] data;

    public PowerOnICCardBean(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
