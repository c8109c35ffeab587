/*
 * Raw reply bytes with no parsing, with the array stored by reference.
 */
package com.dorvovan.oaf.card;

/** A reply kept whole (older API). */
public class ResultVar {
    private final byte[] var;

    public ResultVar(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
