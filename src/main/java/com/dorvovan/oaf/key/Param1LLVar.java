/*
 * Encodes a parameter as one tag byte, the first two bytes from int2BCDByteArray for the payload
 * length, then the payload; the cast keeps only the tag's low 8 bits, and a null payload fails in
 * toBytes.
 */
package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

public class Param1LLVar {
    private byte[] payload;
    private int tag;

    public Param1LLVar(int tag, byte[] payload) {
        this.payload = payload;
        this.tag = tag;
    }

    public byte[] toBytes() {
        int len = payload.length;
        byte[] param = new byte[len + 3];
        byte[] lenBytes = ByteUtils.int2BCDByteArray(len);
        param[0] = (byte) tag;
        param[1] = lenBytes[0];
        param[2] = lenBytes[1];
        System.arraycopy(payload, 0, param, 3, payload.length);
        return param;
    }

}
