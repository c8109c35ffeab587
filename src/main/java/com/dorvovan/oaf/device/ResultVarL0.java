/*
 * Older-API raw reply whose byte array is returned exactly as stored, without copying.
 */
package com.dorvovan.oaf.device;

/** A reply kept whole (older API). */
public class ResultVarL0 {
    private final byte[] var;

    public ResultVarL0(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
