/*
 * Immutable holder for the identifiers a device reports, stored as hex strings. Besides the plain
 * getters, it can split a unique serial string into its TLV parts using the TLV parser and hex
 * helpers.
 */
package com.newland.mtype;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息. SN, CSN, KSN 及唯一序列号为设备返回字节的十六进制串.
 */
public class DeviceInfo {

    private final String sn;
    private final String csn;
    private final String ksn;
    private final String deviceUniqueSN;
    private final String appVer;

    public DeviceInfo(String sn, String csn, String ksn, String deviceUniqueSN, String appVer) {
        this.sn = sn;
        this.csn = csn;
        this.ksn = ksn;
        this.deviceUniqueSN = deviceUniqueSN;
        this.appVer = appVer;
    }

    public String getSN() {
        return sn;
    }

    public String getCSN() {
        return csn;
    }

    public String getKSN() {
        return ksn;
    }

    public String getAppVer() {
        return appVer;
    }

    /** 唯一序列号, TLV 的十六进制串 (01 设备类型, 02 序列号, 03 加密随机数, 04 密文, 05 入网许可证号). */
    public String getDeviceUniqueSN() {
        return deviceUniqueSN;
    }

    /** 按标签拆开唯一序列号: 键为两位十六进制标签, 值为十六进制串. */
    public Map<String, String> getDeviceUniqueSNParts(String deviceUniqueSN) {
        // The string argument is parsed, not the stored field, and LinkedHashMap keeps the tags in
        // the order they appear. For example, "0102ABCD" yields {"01" = "ABCD"}. An odd-length
        // string throws IllegalArgumentException, and a truncated TLV throws
        // DeviceInvokeException.
        Map<String, String> parts = new LinkedHashMap<String, String>();
        TLVPackage tlv = TLVPackage.unpack(ISOUtils.hex2byte(deviceUniqueSN));
        for (int tag : tlv.getTags()) {
            parts.put(String.format("%02X", tag), ISOUtils.hexString(tlv.getValue(tag)));
        }
        return parts;
    }
}
