/*
 * Parses a record read reply; the state from ResultEntity decides whether any bytes are copied.
 */
package com.dorvovan.oaf.api.storage;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.api.common.ResultEntity;
import java.util.Arrays;

/** A record read back: [state][BCD2 length][record]; no record unless the state is 0. */
public class ResultRecordEntity extends ResultEntity {
    private byte[] record;

    public ResultRecordEntity(byte[] data) {
        super(data);
        if (state == 0 && data.length >= 3) {
            // Capped at the bytes present: a 10-byte reply claiming 20 gives a 7-byte record. A
            // reply under 3 bytes leaves the record null.
            int len = Math.min(ByteUtils.bcdByteArray2Int(data[1], data[2]), data.length - 3);
            record = Arrays.copyOfRange(data, 3, 3 + len);
        }
    }

    public byte[] getRecord() {
        return record;
    }
}
