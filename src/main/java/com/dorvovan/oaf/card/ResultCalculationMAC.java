/*
 * Parses a MAC calculation reply after the Result1 base sets its result code. Byte 1 gives the MAC
 * length and the MAC follows from index 2, then come a two-byte length and the working key
 * ciphertext.
 */
package com.dorvovan.oaf.card;

import android.util.Log;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.key.Result1;

public class ResultCalculationMAC extends Result1 {
    private int macLength;//mac值长度
    private byte[] mac;//mac值
    private int textLength;//工作密钥密文长度
    private byte[] text;//工作密钥密文值


    public ResultCalculationMAC(final byte[] data) {
        super(data);
        // A nonzero resultCode stops parsing, leaving mac and text null.
        if (resultCode!=0){
            Log.i("GOOD","----pos计算mac值错误--》"+resultCode);
            return;
        }else {
            Log.i("GOOD","----pos计算mac值成功--》"+resultCode);
        }
        if (data.length < 2) {
            return;
        }
        macLength = Math.min(ByteUtils.bcdByteArray2Int((byte) 0,data[1]), data.length - 2);
        mac = new byte[macLength];
        System.arraycopy(data, 2, mac, 0, macLength);

        if (data.length < 2 + macLength + 2) {
            return;
        }
        // Example: with a 14-byte reply and a MAC length of 8, the key length sits at indexes 10
        // and 11 and is clamped to the 2 bytes from index 12.
        textLength = Math.min(ByteUtils.bcdByteArray2Int(data[2 + macLength], data[2 + macLength + 1]), data.length - (2 + macLength + 2));
        text = new byte[textLength];
        System.arraycopy(data, 2 + macLength + 2, text, 0, textLength);

    }

    public byte[] getMac() {
        return mac;
    }

    public byte[] getText() {
        return text;
    }
}
