/*
 * Parses the keypad's PIN reply into a result code and the PIN block.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.common.ByteUtils;
import java.util.Arrays;

/** The keypad's PIN answer: [result, signed: 0 entered, 1 cancel, 2 timeout, 3 error, 4 no PIN key, -1 bypass][BCD1 length][PIN block]. */
public class InputPinEntity {
    private final int result;
    private byte[] pinBlock;

    public InputPinEntity(byte[] data) {
        // An empty reply reads as 3, the error code.
        result = data.length > 0 ? data[0] : 3;
        if (data.length > 2) {
            // One BCD length byte, given a zero high byte: BCD 08 with 8 bytes after it gives an
            // 8-byte block. The length is capped at the bytes present.
            int len = Math.min(ByteUtils.bcdByteArray2Int((byte) 0, data[1]), data.length - 2);
            pinBlock = Arrays.copyOfRange(data, 2, 2 + len);
        }
    }

    public int getResult() {
        return result;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }
}
