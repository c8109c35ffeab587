/*
 * Parses a MAC calculation reply. A non-zero state from the base class stops parsing. Otherwise
 * byte 1 is a length read through bcdByteArray2Int, that many MAC bytes are copied from offset 2,
 * and a two-byte check value is read after them when both bytes are present.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.common.ResultEntity;

public class CalculationMacEntity extends ResultEntity{

    private byte[] macData;

    public byte[] getMacData() {
        return macData;
    }


    private int macDataLength;
    private int checkValue;

    public CalculationMacEntity(byte[] data){
        super(data);
        if (getState() != 0) {
            LogUtils.info("----pos计算mac值错误--》 getState():{}", getState());
            return;
        }
        LogUtils.info("----pos计算mac值成功--》 getState():{}", getState());
        if (data.length < 2) {
            return;
        }
        macDataLength = ByteUtils.bcdByteArray2Int((byte) 0x00, data[1]);
        // Example: a length of 8 needs at least 10 bytes before the MAC is copied, and 12 or more
        // bytes also yield the check value.
        if (macDataLength < 0 || data.length < 2 + macDataLength) {
            LogUtils.info("----macDataLength:{}, data.length:{}", macDataLength, data.length);
            return;
        }

        macData = new byte[macDataLength];
        System.arraycopy(data, 2, macData, 0, macDataLength);
        if (data.length >= 2 + macDataLength + 2) {
            checkValue = ByteUtils.bcdByteArray2Int(data[2+ macDataLength], data[2+ macDataLength+1]);
        }
    }
}
