/*
 * Triple-DES helpers in ECB mode with PKCS5 padding: encryption turns a string into single-line
 * Base64 text, and decryption reverses that. Both build the key from the UTF-8 bytes of secretKey,
 * while the plaintext is converted with the platform default charset. On any exception, both print
 * the stack trace and return an empty string.
 */
package com.prinerel.amh.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ThreeDES {


    /**
     * =======================================================================
     * 功能描述: 方法名: encryptThreeDESECB
     *
     * @param src       // 明文
     * @param secretKey // 密钥，长度24字节
     * @return String // Base64 编码的密文，出错时为空串
     */
    public static String encryptThreeDESECB(final String src, String secretKey) {
        String result = "";
        try {

            // DESedeKeySpec reads the first 24 bytes and throws InvalidKeyException if there are
            // fewer; the length is counted in UTF-8 bytes, so multi-byte characters use up more
            // than one each.
            DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes("UTF-8"));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = factory.generateSecret(dks);
            // 加密
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);


            //最后的加密后的密文会包含由对加密数据的解密所必须的padding字节，这些字节大小会在1到8之间，它的值必须等于加到最后一个byte的整数。例如，如果最后需要两个字节的padding，则padding字节值为 0x02。
            byte[] bOut = cipher.doFinal(src.getBytes());
            byte[] encode = android.util.Base64.encode(bOut, android.util.Base64.DEFAULT);
            // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline, and
            // stripping CR and LF gives one line; for example, 16 bytes of ciphertext become 24
            // Base64 characters.
            result = new String(encode).replaceAll("\r", "").replaceAll("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * =======================================================================
     * 功能描述: 方法名: decryptThreeDESECB
     *
     * @param strCipher  // 密文 已再编码
     * @param secretKey  // 密钥，长度24字节
     * @return String // 明文，出错时为空串
     */
    public static String decryptThreeDESECB(final String strCipher, String secretKey) {
        String result = "";
        try {
            // Malformed Base64 throws IllegalArgumentException here, which the catch below turns
            // into an empty result.
            byte byteString[] = android.util.Base64.decode(strCipher, android.util.Base64.DEFAULT);

            DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes("UTF-8"));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = factory.generateSecret(dks);
            // 解密
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal checks and removes the PKCS5 padding, so a wrong key normally fails here
            // with BadPaddingException and the method returns an empty string.
            byte[] bOut = cipher.doFinal(byteString);
            result = new String(bOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
