/*
 * Checked exception that BlueToothDeviceConnector throws when it is given parameters of another
 * connection type.
 */
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnType;

/**
 * 连接器不支持该连接类型.
 */
public class NotSupportedConnTypeException extends Exception {

    public NotSupportedConnTypeException(DeviceConnType connType, String msg) {
        super(msg);
    }
}
