/*
 * Base for replies that begin with a result code. The constructor reads byte 0 and leaves -1 for a
 * null or empty reply.
 */
package com.dorvovan.oaf.key;

/** A reply whose byte 0 is the result code; subclasses read what follows. */
public class Result1 {
    protected int resultCode = -1;

    public Result1(byte[] data) {
        if (data != null && data.length > 0) {
            // Byte 0 is widened with its sign, so 0xFF reads as -1.
            resultCode = data[0];
        }
    }

    /** Reads what follows the result code; a subclass calls it once its own settings are made. */
    protected void parse(byte[] data) {
    }

    public int getState() {
        return resultCode;
    }
}
