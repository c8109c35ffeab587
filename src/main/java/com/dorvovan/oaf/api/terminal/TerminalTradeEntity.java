/*
 * Holds merchant number, terminal id and merchant name, either set directly or parsed from a fixed
 * layout. That layout is 15 bytes of merchant number, 8 bytes of terminal id, a two-byte name
 * length and then the name bytes. Parsing goes field by field, so input too short for a later
 * field leaves that field null.
 */
package com.dorvovan.oaf.api.terminal;

import com.dorvovan.common.ByteUtils;

public class TerminalTradeEntity {

    private String merchantNum;//商户号
    private String terminalId;//终端号
    private String merchantName;//商户名称

    public TerminalTradeEntity() {
    }

    public TerminalTradeEntity(byte[] var) {
        // Null or empty input leaves all three fields null.
        if (var == null || var.length == 0)
            return;
        int offset = 0;
        final byte[] merchantNumBytes = new byte[15];
        final byte[] terminalIdBytes = new byte[8];
        if (var.length >= 15) {
            System.arraycopy(var, offset, merchantNumBytes, 0, merchantNumBytes.length);
            // Bytes become strings with the platform default charset.
            this.merchantNum = new String(merchantNumBytes);
            offset = offset + merchantNumBytes.length;
        }
        // 23 is 15 + 8; this check can only pass after the merchant number block was consumed, so
        // offset is 15 here.
        if (var.length >= 23) {
            System.arraycopy(var, offset, terminalIdBytes, 0, terminalIdBytes.length);
            this.terminalId = new String(terminalIdBytes);
            offset = offset + terminalIdBytes.length;
        }
        // 25 adds the two length bytes, and with offset 23 the name starts at index 25. The name
        // length is clamped to what remains, so a 30-byte input that claims 10 name bytes yields
        // 5.
        if (var.length >= 25) {
            int lenName = ByteUtils.bcdByteArray2Int(var[offset], var[offset + 1]); //商户名称长度
            offset=offset+2;
            lenName = Math.max(0, Math.min(lenName, var.length - offset));
            byte[] varName = new byte[lenName];
            System.arraycopy(var, offset, varName, 0, varName.length);
            this.merchantName = new String(varName);
        }
    }

    public TerminalTradeEntity(String merchantNum, String terminalId, String merchantName) {
        this.merchantNum = merchantNum;
        this.terminalId = terminalId;
        this.merchantName = merchantName;
    }

    /**
     * 商户号
     */
    public String getMerchantNum() {
        return merchantNum;
    }

    public void setMerchantNum(String merchantNum) {
        this.merchantNum = merchantNum;
    }

    /**
     * 终端号
     */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * 商户名称
     */
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

}
