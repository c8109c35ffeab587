/*
 * Checked exception that the Bluetooth connector throws when the adapter is off or the connect
 * fails.
 */
package com.newland.mtype;

/**
 * 设备未连接或连接失败.
 */
public class DeviceOutofLineException extends Exception {

    public DeviceOutofLineException(String msg) {
        super(msg);
    }
}
