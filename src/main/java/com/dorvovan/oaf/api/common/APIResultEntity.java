/*
 * Splits a raw device response into a payload and its declared length, choosing the layout by a
 * format flag. Both constructors hand the raw bytes to ResultEntity and then set format. The
 * second constructor also records which instruction the response answers. Each then calls parse.
 * Format 1 reads a one-byte length at offset 1 through bcdByteArray2Int, with the payload starting
 * at offset 2. Any other format reads a two-byte length at offsets 1 and 2, with the payload
 * starting at offset 3.
 */
package com.dorvovan.oaf.api.common;

import com.dorvovan.common.ByteUtils;

public class APIResultEntity extends ResultEntity {
    private byte[] data;
    private int length;
    public enum InstructionEmum{
        SET_PUBLIC_KEY,
        SET_AID,
        GET_TERMINAL_ATTRIBUTE,
        UPDATE_MASTER_KEY,
        UPDATE_ENC_MASTER_KEY,
        UPDATE_WORKING_KEY,
        DEVICE_DESBYTMSKEY,
        DATA_ENCRY_AND_DECRYPT
    }
    private int format=2;
    private InstructionEmum instruction;
    public APIResultEntity(byte[] rawData, int format){
        super(rawData);
        this.format=format;
        parse(rawData);
    }
    public APIResultEntity(byte[] rawData, int format,InstructionEmum instruction){
        super(rawData);
        this.format=format;
        this.instruction=instruction;
        parse(rawData);
    }
    protected void parse(byte[] rawData){
        if(format==1){
            if (rawData.length >= 2) {
                this.length = ByteUtils.bcdByteArray2Int((byte) 0x00, rawData[1]);
                if (this.length > 0) {
                    // A declared length larger than the bytes present is cut to what is there:
                    // declared 10 with 7 raw bytes in format 1 copies 5, and a zero length leaves
                    // data null.
                    this.length = Math.min(this.length, rawData.length - 2);
                    data = new byte[this.length];
                    System.arraycopy(rawData, 2, data, 0, this.length);
                }
            }
        }else {
            if (rawData.length >= 3) {
                this.length = ByteUtils.bcdByteArray2Int(rawData[1], rawData[2]);
                if (this.length > 0) {
                    this.length = Math.min(this.length, rawData.length - 3);
                    data = new byte[this.length];
                    System.arraycopy(rawData, 3, data, 0, this.length);
                }
            }
        }
    }
    public int getLength() {
        return length;
    }
    public byte[] getData() {
        return data;
    }
    public InstructionEmum getInstruction() {
        return instruction;
    }
}
