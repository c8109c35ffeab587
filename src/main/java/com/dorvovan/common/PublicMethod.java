package com.dorvovan.common;

import java.security.SecureRandom;

public class PublicMethod {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of hex digits of the given length. */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }
}
