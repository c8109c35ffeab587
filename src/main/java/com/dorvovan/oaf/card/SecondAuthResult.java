/*
 * Reads the response to a second authorisation. The DF75 tag decides whether writing to the IC
 * card succeeded, and the DF31 tag holds the issuer script result. The whole raw response is kept
 * as secondAuthData.
 */
package com.dorvovan.oaf.card;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.TlvUtils;

import java.util.List;

public class SecondAuthResult {
    private boolean  success = false;//写入IC卡结果：false-失败，true-成功
    private byte[] resultScript;//发卡行脚本结果通知
    private byte[] secondAuthData;//分发到POS中心的联机数据

    /**
     * Shares the source's arrays rather than duplicating them, since its getters return the fields
     * themselves.
     */
    public SecondAuthResult(final SecondAuthResult result) {
        if (result == null) {
            return;
        }
        success = result.isWriteIcDataSuccess();
        secondAuthData = result.getSecondAuthData();
        resultScript = result.getResultScript();
    }

    public SecondAuthResult(final byte[] resultData) {
        if (resultData == null) {
            return;
        }
        LogUtils.info("PbocSecondAuthorize result: {}", ByteUtils.byteArray2HexStringWithSpace(resultData));
        try {
            secondAuthData = resultData;
            final List<String> isDecision = TlvUtils.decodingTLV(ByteUtils.byteArray2HexString(resultData), "DF75");
            String resultStr = isDecision.isEmpty() ? "" : isDecision.get(0);
            if (!TextUtils.isEmpty(resultStr)) {
                // Only "01" and "04" count as success; any other value or a missing tag gives
                // false.
                if ("01".equals(resultStr) || "04".equals(resultStr)) {
                    success = true;
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
            final List<String> script = TlvUtils.decodingTLV(ByteUtils.byteArray2HexString(resultData), "DF31");
            final String strScript = script.isEmpty() ? null : script.get(0);
            resultScript = ByteUtils.hexString2ByteArray(strScript);
        } catch (Exception e) {
            success = false;
            secondAuthData = null;
            resultScript = null;
        }
    }

    public boolean isWriteIcDataSuccess() {
        return success;
    }

    public byte[] getResultScript() {
        return resultScript;
    }

    public byte[] getSecondAuthData() {
        return secondAuthData;
    }
}
