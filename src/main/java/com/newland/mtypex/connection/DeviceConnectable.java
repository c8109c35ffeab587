/*
 * Opens a device connection from an Android context and connection parameters, and reports which
 * connection types it accepts.
 */
package com.newland.mtypex.connection;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

/**
 * 连接器: 按连接参数打开设备连接.
 */
public interface DeviceConnectable {

    DeviceConnection openConnection(Context context, DeviceConnParams connParams) throws Exception;

    DeviceConnType[] getSupportedConnTypes();
}
