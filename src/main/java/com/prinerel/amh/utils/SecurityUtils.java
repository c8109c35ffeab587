/*
 * Delegates 3DES ECB encryption and decryption to ThreeDES, passing data and key through
 * unchanged.
 */
package com.prinerel.amh.utils;

/**
 * 与 H5 交互数据的 3DES 加解密
 */
public class SecurityUtils {

    public static String DESEncrypt(String data, String key) {
        return ThreeDES.encryptThreeDESECB(data, key);
    }

    public static String DESDecrypt(String data, String key) {
        return ThreeDES.decryptThreeDESECB(data, key);
    }
}
