/*
 * Parses the power-on reply; ResultEntity takes the state byte, and this class copies the ATR.
 */
package com.dorvovan.oaf.api.iccard;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;
import java.util.Arrays;

/** The power-on answer: [state][BCD2 length][ATR]. */
public class PowerOnResultEntity extends ResultEntity {
    private byte[] atr;

    public PowerOnResultEntity(byte[] data) {
        super(data);
        if (data.length >= 3) {
            // Capped at the bytes present, so a short reply gives a shorter ATR; a reply under 3
            // bytes leaves atr null.
            int len = Math.min(ByteUtils.bcdByteArray2Int(data[1], data[2]), data.length - 3);
            atr = Arrays.copyOfRange(data, 3, 3 + len);
        }
    }

    public byte[] getAtr() {
        return atr;
    }
}
