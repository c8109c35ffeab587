/*
 * Holds EMV BER-TLV items in a LinkedHashMap keyed by the tag bytes packed into an int, such as
 * 0x9F26. unpack parses raw bytes into a package, append and getValue edit and read it, and pack
 * writes it back in insertion order. Values are stored and returned as the same array references.
 */
package com.newland.mtype.tlv;

import com.newland.mtype.DeviceInvokeException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BER-TLV 数据包 (EMV 标签), 保持加入顺序.
 */
public class TLVPackage {

    /**
     * Appending a tag that is already present replaces its value but keeps its first position,
     * because LinkedHashMap does not reorder on re-insertion.
     */
    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    public static TLVPackage unpack(byte[] data) {
        TLVPackage p = new TLVPackage();
        int i = 0;
        try {
            while (i < data.length) {
                int tag = data[i++] & 0xFF;
                // When the low five bits are all set, more tag bytes follow until one has bit 0x80
                // clear. For example, 9F 26 becomes tag 0x9F26.
                if ((tag & 0x1F) == 0x1F) {
                    int b;
                    do {
                        b = data[i++] & 0xFF;
                        tag = (tag << 8) | b;
                    } while ((b & 0x80) != 0);
                }
                int len = data[i++] & 0xFF;
                // In the long form, the low bits give the number of length bytes. For example, 81
                // C8 means one byte follows, so the length is 200, and 82 01 2C gives 300.
                if (len > 0x80) {
                    int n = len & 0x7F;
                    len = 0;
                    for (int k = 0; k < n; k++) {
                        len = (len << 8) | (data[i++] & 0xFF);
                    }
                }
                byte[] v = new byte[len];
                System.arraycopy(data, i, v, 0, len);
                i += len;
                p.append(tag, v);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new DeviceInvokeException("bad tlv data", e);
        }
        return p;
    }

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    public List<Integer> getTags() {
        return new ArrayList<Integer>(values.keySet());
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            // Only the non-zero high bytes are written before the low byte, so 0x9F26 is written
            // as 9F 26 and 0x5A as a single 5A.
            for (int shift = 24; shift > 0; shift -= 8) {
                if ((tag >>> shift) != 0) {
                    out.write(tag >>> shift);
                }
            }
            out.write(tag);
            int len = e.getValue().length;
            // Lengths of 128 to 255 are written as 81 xx, and larger ones as 82 followed by two
            // bytes. For example, 300 becomes 82 01 2C, because write keeps only the low 8 bits.
            if (len > 0xFF) {
                out.write(0x82);
                out.write(len >> 8);
            } else if (len >= 0x80) {
                out.write(0x81);
            }
            out.write(len);
            out.write(e.getValue(), 0, len);
        }
        return out.toByteArray();
    }
}
