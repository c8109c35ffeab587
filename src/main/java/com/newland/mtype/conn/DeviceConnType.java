/*
 * Connection types that connectors declare and check; the classic Bluetooth connector accepts only
 * BLUETOOTH_V100.
 */
package com.newland.mtype.conn;

/**
 * 连接类型: 低功耗蓝牙与经典蓝牙.
 */
public enum DeviceConnType {
    BLE_V100,
    BLUETOOTH_V100
}
