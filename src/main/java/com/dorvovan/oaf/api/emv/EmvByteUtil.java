/*
 * Encodes one TLV element: a one-byte tag, a two-byte length from ByteUtils.int2BCDByteArray, then
 * the value bytes. A null or empty value gives just the tag followed by 00 00.
 */
package com.dorvovan.oaf.api.emv;

import com.dorvovan.common.ByteUtils;

public class EmvByteUtil {
    private byte tag;
    private byte[] value;

    public EmvByteUtil(byte tag, byte[] value){
        this.tag = tag;
        this.value = value;
    }

    public byte[] toBytes(){
        if(value != null && value.length > 0){
            byte[] tlvData = new byte[value.length + 3];
            // Only the first two bytes of the converted length are used.
            byte[] valueLength = ByteUtils.int2BCDByteArray(value.length);
            tlvData[0] = tag;
            tlvData[1] = valueLength[0];
            tlvData[2] = valueLength[1];
            System.arraycopy(this.value, 0, tlvData, 3, this.value.length);
            return tlvData;
        }
        else {
            byte[] tlvData = new byte[3];
            tlvData[0] = tag;
            tlvData[1] = 0x00;
            tlvData[2] = 0x00;
            return tlvData;
        }
    }

}
