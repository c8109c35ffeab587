/*
 * Splits a frame into a two-byte length header and the payload after it, clamping the length to
 * the bytes actually present.
 */
package com.dorvovan.oaf.card;

import com.dorvovan.common.ByteUtils;

public class Result0LLVar {

    private int length;
    private byte[] var;

    public Result0LLVar(final byte[] data) {
        // Shorter input, or a length of zero or less, leaves var null.
        if (data.length >= 2) {
            length = ByteUtils.bcdByteArray2Int(data[0], data[1]);
            if (length > 0) {
                length = Math.min(length, data.length - 2);
                var = new byte[length];
                System.arraycopy(data, 2, var, 0, var.length);
            }
        }
    }

    public int getLength() {
        return length;
    }

    public byte[] getVar() {
        return var;
    }
}
