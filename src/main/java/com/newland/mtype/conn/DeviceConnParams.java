/*
 * Connection parameters, given as a type plus string values looked up by key name.
 */
package com.newland.mtype.conn;

import java.util.Set;

/**
 * 设备连接参数.
 */
public interface DeviceConnParams {

    DeviceConnType getConnectType();

    Set<String> getParamKeys();

    String getParam(String paramName);
}
