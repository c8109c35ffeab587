/*
 * Immutable classic Bluetooth parameters with a single key, btAddr, which the connector reads to
 * find the device.
 */
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.util.Collections;
import java.util.Set;

/**
 * 经典蓝牙 (SPP) 连接参数.
 */
public class BlueToothV100ConnParams implements DeviceConnParams {

	/** 参数键: 目标设备的蓝牙地址. */
	public static final String BT_ADDR = "btAddr";

	private final String btAddr;

	public BlueToothV100ConnParams(String btAddr) {
		this.btAddr = btAddr;
	}

	@Override
	public DeviceConnType getConnectType() {
		return DeviceConnType.BLUETOOTH_V100;
	}

	@Override
	public Set<String> getParamKeys() {
		return Collections.singleton(BT_ADDR);
	}

	@Override
	public String getParam(String paramName) {
		// Any key other than BT_ADDR, null included, returns null.
		return BT_ADDR.equals(paramName) ? btAddr : null;
	}
}
