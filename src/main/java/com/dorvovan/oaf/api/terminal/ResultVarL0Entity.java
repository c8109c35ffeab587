/*
 * Holds a reader reply as raw bytes, without parsing; the array is stored as given, not copied.
 */
package com.dorvovan.oaf.api.terminal;

/** A reply kept whole. */
public class ResultVarL0Entity {
    private final byte[] var;

    public ResultVarL0Entity(byte[] data) {
        var = data;
    }

    public byte[] getVar() {
        return var;
    }
}
