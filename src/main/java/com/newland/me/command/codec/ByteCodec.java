/*
 * Encodes a boxed Byte as one byte and decodes the first byte of the data back, ignoring maxLen.
 */
package com.newland.me.command.codec;

import com.newland.mtypex.codec.FieldCodec;

/** 一个字节. */
public class ByteCodec implements FieldCodec {

    @Override
    public byte[] encode(Object value, int maxLen) {
        return new byte[]{(Byte) value};
    }

    @Override
    public Object decode(byte[] data) {
        return data[0];
    }
}
