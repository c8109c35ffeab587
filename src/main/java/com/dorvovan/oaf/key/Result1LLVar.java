/*
 * Reads a length-prefixed variable field from a response. Byte 0 is skipped, and the BCD length is
 * one byte at offset 1 when lengthFormat is 1, or two bytes at 1..2 for any other value. The value
 * follows the length. The instruction only labels the result for callers.
 */
package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

public class Result1LLVar extends Result1 {

    private int length;
    private int lengthFormat = 2;
    private byte[] var;
    private INSTRUCTION instruction;

    public Result1LLVar(byte[] data, int lengthFormat) {
        super(data);
        this.lengthFormat = lengthFormat;
        parse(data);
    }

    public Result1LLVar(byte[] data, int lengthFormat, INSTRUCTION instruction) {
        super(data);
        this.lengthFormat = lengthFormat;
        this.instruction = instruction;
        parse(data);
    }


    @Override
    protected void parse(byte[] data) {
        if (lengthFormat == 1) {
            if (data.length >= 2) {
                length = ByteUtils.bcdByteArray2Int((byte) 0, data[1]);
                // A zero length, or a buffer too short to hold the length, leaves var null.
                if (length > 0) {
                    // The declared length is clamped to the bytes present, so a short buffer
                    // yields a truncated value instead of an exception: with 10 bytes, a declared
                    // 20 gives 8.
                    length = Math.min(length,data.length - 2);
                var = new byte[length];
                System.arraycopy(data, 2, var, 0, var.length);
                }
            }
        } else {
            if (data.length >= 3) {
                length = ByteUtils.bcdByteArray2Int(data[1], data[2]);
                if (length > 0) {
                    // In the two-byte form, 10 bytes with a declared 20 give 7.
                    length = Math.min(length,data.length - 3);
                    var = new byte[length];
                    System.arraycopy(data, 3, var, 0, var.length);
                }
            }

        }

    }

    public int getLength() {
        return length;
    }

    public byte[] getVar() {
        return var;
    }

    public INSTRUCTION getInstruction() {
        return instruction;
    }


    public enum INSTRUCTION {
        SET_PUBLIC_KEY,
        SET_AID,
        UPDATE_MASTER_KEY,
        UPDATE_ENC_MASTER_KEY,
        UPDATE_WORKING_KEY,
        DEVICE_CHECK_MAC,
        SET_PK_CERTIFICATE,
        DEVICE_DESBYTMSKEY,
        TERMINAL_SET_ATTRIBUTE,
        DATA_ENCRY_AND_DECRYPT,
    }
}
