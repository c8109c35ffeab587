/*
 * Wraps one EMV result by parsing the device's TLV bytes once in the constructor, so malformed
 * data fails right away with DeviceInvokeException. The getters look up fixed EMV tags in that
 * package. The string getters return hex, and the byte getters return the stored array itself. An
 * absent tag always gives null.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.List;

/**
 * 一次 EMV 交易的卡片数据, 取自设备返回的 TLV.
 */
public class EmvTransInfo {

    private final int executeRslt;
    private final TLVPackage tlv;

    public EmvTransInfo(int executeRslt, byte[] emvData) {
        this.executeRslt = executeRslt;
        this.tlv = TLVPackage.unpack(emvData);
    }

    public int getExecuteRslt() {
        return executeRslt;
    }

    /** 5A, 去掉补位 F. */
    public String getCardNo() {
        byte[] v = tlv.getValue(0x5A);
        // hexString is uppercase, so every 'F' digit is removed, padding included. For example,
        // bytes 12 34 5F become "12345".
        return v == null ? null : ISOUtils.hexString(v).replace("F", "");
    }

    /** 5F34, 如 "01". */
    public String getCardSequenceNumber() {
        byte[] v = tlv.getValue(0x5F34);
        return v == null ? null : ISOUtils.hexString(v);
    }

    /** 5F24, YYMMDD. */
    public String getCardExpirationDate() {
        byte[] v = tlv.getValue(0x5F24);
        return v == null ? null : ISOUtils.hexString(v);
    }

    public byte[] getTrack_2_eqv_data() {
        return tlv.getValue(0x57);
    }

    public byte[] getAppCryptogram() {
        return tlv.getValue(0x9F26);
    }

    public byte[] getCvmRslt() {
        return tlv.getValue(0x9F34);
    }

    public byte[] getDedicatedFileName() {
        return tlv.getValue(0x84);
    }

    public byte[] getTerminalVerificationResults() {
        return tlv.getValue(0x95);
    }

    /** DF31, 发卡行脚本执行结果. */
    public byte[] getScriptExecuteRslt() {
        return tlv.getValue(0xDF31);
    }

    /** 按给定标签顺序取出已有的数据, 组成 55 域. */
    public TLVPackage setExternalInfoPackage(List<Integer> tags) {
        // Builds a new package, so the parsed data is left unchanged. Tags missing from the card
        // data are skipped silently, and a tag listed twice appears once, at its first position.
        TLVPackage p = new TLVPackage();
        for (Integer tag : tags) {
            byte[] v = tlv.getValue(tag);
            if (v != null) {
                p.append(tag, v);
            }
        }
        return p;
    }
}
