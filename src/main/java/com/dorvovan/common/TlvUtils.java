package com.dorvovan.common;

import java.util.ArrayList;
import java.util.List;

/** BER-TLV helpers: find the values of a tag in hex TLV data, and build one TLV. */
public class TlvUtils {

    /** The hex values of every occurrence of tag (case-insensitive) at the top level. */
    public static List<String> decodingTLV(String hex, String tag) {
        List<String> out = new ArrayList<String>();
        byte[] b = ByteUtils.hexString2ByteArray(hex);
        int i = 0;
        while (i < b.length) {
            int start = i;
            if ((b[i++] & 0x1F) == 0x1F) {
                while ((b[i++] & 0x80) != 0) {
                    // more tag bytes
                }
            }
            String t = ByteUtils.getHexString(b, start, i - 1);
            int len = b[i++] & 0xFF;
            if (len == 0x81) {
                len = b[i++] & 0xFF;
            } else if (len == 0x82) {
                len = ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
                i += 2;
            }
            if (t.equalsIgnoreCase(tag)) {
                out.add(ByteUtils.getHexString(b, i, i + len - 1));
            }
            i += len;
        }
        return out;
    }

    public static byte[] getTLVData(String tag, byte[] value) {
        byte[] len;
        if (value.length < 0x80) {
            len = new byte[]{(byte) value.length};
        } else if (value.length < 0x100) {
            len = new byte[]{(byte) 0x81, (byte) value.length};
        } else {
            len = new byte[]{(byte) 0x82, (byte) (value.length >> 8), (byte) value.length};
        }
        return ByteUtils.mergeByteArray(ByteUtils.hexString2ByteArray(tag), len, value);
    }
}
