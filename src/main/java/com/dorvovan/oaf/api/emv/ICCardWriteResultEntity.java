/*
 * Parses the response of the second authorization step, which is a two-byte length followed by TLV
 * data. Tag DF75 decides whether the IC write-back succeeded, and tag DF31 supplies the script
 * result bytes. The raw TLV bytes are exposed as the write-back data. The fields keep their
 * defaults of false and null when the response carries no data.
 */
package com.dorvovan.oaf.api.emv;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.TlvUtils;

import java.util.List;

/**
 * 第二次授权返回的结果
 */
public class ICCardWriteResultEntity {
    private byte[] resultScript;
    private boolean writeIcDataSuccess = false;
    private byte[] icWritebackData;
    private byte[] rawData;
    private int dataLength;

    /**
     * Copies only the three exposed values; the arrays are shared by reference, and rawData and
     * dataLength stay unset.
     */
    public ICCardWriteResultEntity(ICCardWriteResultEntity cardEntity) {
        this.writeIcDataSuccess = cardEntity.isWriteIcDataSuccess();
        this.icWritebackData = cardEntity.getIcWritebackData();
        this.resultScript = cardEntity.getResultScript();
    }


    public ICCardWriteResultEntity(byte[] cardInfo) {
        if (cardInfo.length < 2) {
            return;
        }
        dataLength = ByteUtils.bcdByteArray2Int(cardInfo[0], cardInfo[1]);
        if (dataLength > 0) {
            // The declared length is clamped to the bytes actually present, so a length of 50 on a
            // 30-byte array copies 28 bytes.
            dataLength = Math.min(dataLength, cardInfo.length - 2);
            rawData = new byte[dataLength];
            System.arraycopy(cardInfo, 2, rawData, 0, rawData.length);
            LogUtils.info("PbocSecondAuthorize result: {}", ByteUtils.byteArray2HexStringWithSpace(rawData));
            try {
                // icWritebackData refers to the same array as rawData.
                icWritebackData = rawData;
                List<String> dataList = TlvUtils.decodingTLV(ByteUtils.byteArray2HexString(rawData), "DF75");
                String tmpData = dataList.isEmpty() ? "" : dataList.get(0);
                if (!TextUtils.isEmpty(tmpData)) {
                    // Only the DF75 values "01" and "04" count as success; an absent or different
                    // value means failure.
                    if (("01").equals(tmpData) || ("04").equals(tmpData)) {
                        writeIcDataSuccess = true;
                    } else {
                        writeIcDataSuccess = false;
                    }
                } else {
                    writeIcDataSuccess = false;
                }

                dataList = TlvUtils.decodingTLV(ByteUtils.byteArray2HexString(rawData), "DF31");
                tmpData = dataList.isEmpty() ? "" : dataList.get(0);
                resultScript = ByteUtils.hexString2ByteArray(tmpData);

            } catch (Exception e) {
                // Any parse failure clears all three exposed values, including the write-back data
                // assigned above.
                writeIcDataSuccess = false;
                icWritebackData = null;
                resultScript = null;
            }
        }
    }

    public boolean isWriteIcDataSuccess() {
        return writeIcDataSuccess;
    }


    public byte[] getResultScript() {
        return resultScript;
    }

    public byte[] getIcWritebackData() {
        return icWritebackData;
    }
}
