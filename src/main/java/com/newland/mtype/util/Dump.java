/*
 * Formats bytes as uppercase hex pairs separated by spaces, with a newline every 16 bytes; for
 * example, 20 bytes give one line of 16 pairs and one of 4.
 */
package com.newland.mtype.util;

/**
 * 日志用的十六进制转储.
 */
public class Dump {

    public static String getHexDump(byte[] b) {
        StringBuilder sb = new StringBuilder();
        String hex = ISOUtils.hexString(b);
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(i % 32 == 0 ? '\n' : ' ');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
