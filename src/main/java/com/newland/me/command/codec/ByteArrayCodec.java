/*
 * Passes byte arrays through unchanged in both directions. maxLen is not checked here, and a null
 * value encodes as zero bytes.
 */
package com.newland.me.command.codec;

import com.newland.mtypex.codec.FieldCodec;

/** 字节串, 空值按零长度发送. */
public class ByteArrayCodec implements FieldCodec {

    @Override
    public byte[] encode(Object value, int maxLen) {
        return value == null ? new byte[0] : (byte[]) value;
    }

    @Override
    public Object decode(byte[] data) {
        return data;
    }
}
