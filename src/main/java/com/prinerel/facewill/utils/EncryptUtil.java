/*
 * Turns UTF-8 text into its MD5 digest written as lower-case hex, and fails with an unchecked
 * exception instead of a checked one.
 */
package com.prinerel.facewill.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtil {
    private EncryptUtil() {
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String md5Byte32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking gives 0 to 255, so every byte prints as exactly two digits: byte -1
                // becomes 255 and prints as "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked NoSuchAlgorithmException is wrapped so that callers do not have to
            // declare it.
            throw new IllegalStateException(e);
        }
    }
}
