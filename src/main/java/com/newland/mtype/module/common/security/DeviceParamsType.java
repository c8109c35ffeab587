/*
 * Constant order matters, because ordinal n matches Mode bit 1<<n; for example KSN, ordinal 4, is
 * 0x10.
 */
package com.newland.mtype.module.common.security;

/** 可读取的设备参数, 顺序与 Mode 位 0x01..0x80 一致. */
public enum DeviceParamsType {
    SN,
    PN,
    CSN,
    DEVICE_ID,
    KSN,
    WORD,
    BLUE_NAME,
    MAC
}
