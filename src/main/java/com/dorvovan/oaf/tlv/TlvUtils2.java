/*
 * Provides static helpers for hex-string TLV data: one normalises a string's case, and one returns
 * the first top-level element with a given tag.
 */
package com.dorvovan.oaf.tlv;

import android.text.TextUtils;

public class TlvUtils2 {

    /**
     * 将大写字符转化为小写
     */
    public static String normalizeHex(String data) {
        // Null or empty input returns an empty string; otherwise the string is lower-cased and
        // every 'd' becomes '=', including one that came from an upper-case 'D'.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // 将d用=号代替
        data = data.toLowerCase().replace('d', '=');
        return data;
    }

    /**
     * 在一个tlv中找出指定的域
     * 此函数为查询指定tag的第一个域值
     */
    public static String findField(String data, String findTag) {
        // Each byte is two hex characters, so an odd length cannot be valid TLV.
        if (data == null || data.length() % 2 != 0) {
            throw new RuntimeException("Invalid tlv, null or odd length");
        }
        int len;
        String tag = "";
        int pos = 0;

        try {
            while (pos < data.length()) {
                tag = data.substring(pos, pos + 2);
                pos += 2;
                // A first tag byte with its low five bits all set, e.g. 0x9F, takes the next byte
                // too, so "9F02" is read as one tag; tags longer than two bytes are not handled.
                if ((Integer.parseInt(tag, 16) & 0x1F) == 0x1F) {
                    tag += data.substring(pos, pos + 2);
                    pos += 2;
                }

                String lenHex = data.substring(pos, pos + 2);
                len = Integer.parseInt(lenHex, 16);
                pos += 2;

                //考虑长度域为多个字节的情况
                if (len > 128) {
                    int lenBytes = len - 128;
                    len = Integer.parseInt(data.substring(pos, pos + 2 * lenBytes), 16);
                    lenHex += data.substring(pos, pos + 2 * lenBytes);
                    pos += 2 * lenBytes;
                }
                // Only top-level elements are compared: a constructed value is skipped as a whole,
                // not searched inside. A match returns tag, length and value as hex, and an empty
                // string means no match.
                String value = data.substring(pos, pos + 2 * len);
                if (findTag.equalsIgnoreCase(tag)) {
                    return tag + lenHex + value;
                }

                pos += 2 * len;
            }
        } catch (NumberFormatException e) {
            // Bad hex, or a length running past the end of the data, is rethrown as a
            // RuntimeException with the cause attached.
            throw new RuntimeException("Error parsing number", e);
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("Error processing field", e);
        }
        return "";
    }


}
