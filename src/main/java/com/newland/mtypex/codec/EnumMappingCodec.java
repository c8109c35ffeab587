/*
 * Encodes by indexing the table with the enum's ordinal and decodes by scanning the table for an
 * equal row.
 */
package com.newland.mtypex.codec;

import com.newland.mtype.DeviceInvokeException;

import java.util.Arrays;

/**
 * 枚举与字节串的映射: 第 i 个枚举常量对应 mapping[i].
 */
public class EnumMappingCodec implements FieldCodec {

    private final Object[] constants;
    private final byte[][] mapping;

    public EnumMappingCodec(Class<? extends Enum<?>> enumClass, byte[][] mapping) {
        // getEnumConstants returns the constants in declaration order, which matches ordinal
        // order, so constants[i] pairs with mapping[i].
        this.constants = enumClass.getEnumConstants();
        this.mapping = mapping;
    }

    @Override
    public byte[] encode(Object value, int maxLen) {
        return mapping[((Enum<?>) value).ordinal()];
    }

    @Override
    public Object decode(byte[] data) {
        for (int i = 0; i < mapping.length; i++) {
            // Compares contents, so if two rows are equal the lower index wins; if nothing
            // matches, decode throws.
            if (Arrays.equals(mapping[i], data)) {
                return constants[i];
            }
        }
        throw new DeviceInvokeException("unknown code " + Arrays.toString(data));
    }
}
