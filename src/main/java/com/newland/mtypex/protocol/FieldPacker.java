/*
 * Turns an object's annotated fields into bytes and back by reflection: fields() orders them,
 * codec() builds each serializer, checkLen() enforces the bounds, and pack and unpack walk the
 * same order, so one class layout serves both directions.
 */
package com.newland.mtypex.protocol;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtypex.codec.FieldCodec;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按 {@link InstructionField} 的 index 顺序组包和拆包, 检查每个域的最小 / 最大长度.
 */
public final class FieldPacker {

    private FieldPacker() {
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        // getDeclaredFields covers only this class, so annotated fields declared in a superclass
        // are skipped.
        for (Field f : cls.getDeclaredFields()) {
            if (f.isAnnotationPresent(InstructionField.class)) {
                // Lets get and set reach private fields.
                f.setAccessible(true);
                list.add(f);
            }
        }
        // The sort is stable, but fields with equal indices keep getDeclaredFields order, which
        // the JVM does not specify.
        Collections.sort(list, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(InstructionField.class).index() - b.getAnnotation(InstructionField.class).index();
            }
        });
        return list;
    }

    private static FieldCodec codec(InstructionField def) {
        try {
            // A fresh codec is made per field on every call; the serializer needs a no-argument
            // constructor and must implement FieldCodec, or the cast fails.
            return (FieldCodec) def.serializer().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new DeviceInvokeException("bad serializer " + def.serializer().getName(), e);
        }
    }

    private static boolean fixed(InstructionField def) {
        return def.minLen() == def.maxLen();
    }

    /**
     * Bounds are inclusive: with minLen 2 and maxLen 8, lengths 2 and 8 pass and 9 throws.
     */
    private static void checkLen(InstructionField def, int len) {
        if (len < def.minLen() || len > def.maxLen()) {
            throw new DeviceInvokeException(def.description() + " length " + len + " not in ["
                    + def.minLen() + "," + def.maxLen() + "]");
        }
    }

    public static byte[] pack(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Field f : fields(obj.getClass())) {
            InstructionField def = f.getAnnotation(InstructionField.class);
            byte[] v;
            try {
                // The codec is told maxLen, but the length is checked only after encoding.
                v = codec(def).encode(f.get(obj), def.maxLen());
            } catch (IllegalAccessException e) {
                throw new DeviceInvokeException(e.getMessage(), e);
            }
            checkLen(def, v.length);
            if (!fixed(def)) {
                // write(int) keeps only the low 8 bits, so length 300 (0x012C) goes out as 0x01
                // then 0x2C.
                out.write(v.length >> 8);
                out.write(v.length);
            }
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    /** 从 off 开始填充 obj 的各个域, 多余的字节视为错误. */
    public static void unpack(Object obj, byte[] data, int off) {
        for (Field f : fields(obj.getClass())) {
            InstructionField def = f.getAnnotation(InstructionField.class);
            int len;
            if (fixed(def)) {
                // A fixed field takes exactly maxLen bytes with no prefix.
                len = def.maxLen();
            } else {
                if (off + 2 > data.length) {
                    throw new DeviceInvokeException(def.description() + " missing");
                }
                // Big-endian length: bytes 0x01 0x2C give 300.
                len = ((data[off] & 0xFF) << 8) | (data[off + 1] & 0xFF);
                off += 2;
            }
            checkLen(def, len);
            if (off + len > data.length) {
                throw new DeviceInvokeException(def.description() + " truncated");
            }
            byte[] v = new byte[len];
            System.arraycopy(data, off, v, 0, len);
            off += len;
            try {
                f.set(obj, codec(def).decode(v));
            } catch (IllegalAccessException e) {
                throw new DeviceInvokeException(e.getMessage(), e);
            }
        }
        // E.g. 10 bytes starting at 3 with one variable field 00 04 plus 4 bytes ends at 9,
        // leaving 1 byte, so this throws.
        if (off != data.length) {
            throw new DeviceInvokeException((data.length - off) + " unexpected bytes");
        }
    }
}
