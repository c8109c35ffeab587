/*
 * Big-endian unsigned integer codec for the command fields, writing exactly maxLen bytes.
 */
package com.newland.me.command.codec;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtypex.codec.FieldCodec;

/** 无符号整数, 占 maxLen 个字节, 高位在前. */
public class IntCodec implements FieldCodec {

    @Override
    public byte[] encode(Object value, int maxLen) {
        long v = (Integer) value;
        // With maxLen 2, 65535 fits but 65536 throws, and any negative value throws. At 4 bytes or
        // more every non-negative int fits, so no upper check is made.
        if (v < 0 || (maxLen < 4 && v >= (1L << (8 * maxLen)))) {
            throw new DeviceInvokeException(v + " does not fit in " + maxLen + " byte(s)");
        }
        byte[] b = new byte[maxLen];
        // Fills from the last byte backwards, so 300 with maxLen 2 gives 01 2C.
        for (int i = maxLen - 1; i >= 0; i--) {
            b[i] = (byte) v;
            v >>= 8;
        }
        return b;
    }

    @Override
    public Object decode(byte[] data) {
        int v = 0;
        for (byte b : data) {
            // Each byte is masked to unsigned before shifting in, so 01 2C decodes to 300 and FF
            // decodes to 255.
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }
}
