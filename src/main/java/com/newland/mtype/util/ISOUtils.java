/*
 * Converts between bytes and hex. hexString writes two uppercase digits per byte through the
 * lookup table, and hex2byte parses digit pairs of either case.
 */
package com.newland.mtype.util;

/**
 * 十六进制串与字节的互转.
 */
public class ISOUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hex2byte(String s) {
        // Odd lengths are rejected here, while non-hex characters fail later in Integer.parseInt
        // with NumberFormatException. For example, "0aFF" gives 0x0A and 0xFF, which is stored as
        // -1.
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
