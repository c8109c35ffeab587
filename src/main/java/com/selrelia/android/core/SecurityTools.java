/*
 * Offers static 3DES encryption and decryption through one shared helper, plus an MD5 hex digest.
 * A failure is logged through PnrLog and returned as null for 3DES or as an empty string for MD5
 * instead of being thrown, so callers must check every result.
 */
package com.selrelia.android.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加解密与 md5
 */
public class SecurityTools {

    private static final String DESEDE = "DESede";

    /**
     * 3DES 加密; 密钥取字符串的 UTF-8 字节, 不足 24 字节时循环补齐
     */
    public static byte[] DESedeEncrypt(byte[] data, String key) {
        return desede(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * 3DES 解密; 数据为空或解密失败时返回 null
     */
    public static byte[] DESedeDecrypt(byte[] data, String key) {
        return desede(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * md5, 32 位小写十六进制
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            PnrLog.e("CORE", "md5 failed: " + e.getMessage());
            return "";
        }
    }

    private static byte[] desede(int mode, byte[] data, String key) {
        // Null data, a null key or an empty key return null before any crypto work, and this holds
        // for encryption as well as decryption.
        if (data == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            // The key's UTF-8 bytes repeat until they fill exactly 24 bytes: the 10-byte key
            // "0123456789" becomes 0123456789 0123456789 0123, and a 30-byte key keeps only its
            // first 24 bytes.
            byte[] keyBytes = new byte[24];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = raw[i % raw.length];
            }
            // With PKCS5 padding the output is always a whole number of 8-byte blocks, so 5 data
            // bytes encrypt to 8 and 8 data bytes encrypt to 16; decryption must use the same
            // transformation.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance(DESEDE).generateSecret(new DESedeKeySpec(keyBytes)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            PnrLog.e("CORE", "DESede failed: " + e.getMessage());
            return null;
        }
    }
}
