package com.dorvovan.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DES and two-key triple DES in ECB mode, encrypting only. */
public class Des {

    public static byte[] des_crypt(byte[] key, byte[] data) {
        return crypt("DES", java.util.Arrays.copyOf(key, 8), data);
    }

    public static byte[] trides_crypt(byte[] key, byte[] data) {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        return crypt("DESede", k, data);
    }

    private static byte[] crypt(String alg, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
            return c.doFinal(java.util.Arrays.copyOf(data, (data.length + 7) / 8 * 8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
