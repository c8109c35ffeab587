/*
 * Encodes bytes as Base64 on one line, with no line breaks.
 */
package com.prinerel.amh.utils;

/**
 * Base64 编码（不换行）
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
