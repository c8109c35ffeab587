/*
 * Parses the card's APDU reply; ResultEntity takes the state byte.
 */
package com.dorvovan.oaf.api.iccard;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;
import java.util.Arrays;

/** The card's answer to an APDU: [state][BCD2 length][response with SW1 SW2]. */
public class ApduResultEntity extends ResultEntity {
    private byte[] response;

    public ApduResultEntity(byte[] data) {
        super(data);
        if (data.length >= 3) {
            // The length is capped at the bytes present: a 7-byte reply claiming 10 yields 4
            // bytes. A reply under 3 bytes leaves response null.
            int len = Math.min(ByteUtils.bcdByteArray2Int(data[1], data[2]), data.length - 3);
            response = Arrays.copyOfRange(data, 3, 3 + len);
        }
    }

    public byte[] getResponse() {
        return response;
    }
}
