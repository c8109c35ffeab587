/*
 * Turns one field value into bytes and back; encode receives the field's maxLen.
 */
package com.newland.mtypex.codec;

/**
 * 一个域的值与字节的互转.
 */
public interface FieldCodec {

    byte[] encode(Object value, int maxLen);

    Object decode(byte[] data);
}
