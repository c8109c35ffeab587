/*
 * Implemented by the caller to choose UUIDs during a BLE connect: it receives the service UUIDs
 * found, then the characteristic UUIDs, then the pass or fail result of each check step.
 */
package com.newland.mtypex.ble.callback;

import com.newland.mtypex.ble.BleConnParams;

/**
 * 连接时由调用者选择服务与特征值 UUID.
 */
public interface BleSetUuidCallback {

	void onServicesFound(BleConnParams connParams, String[] serviceUuids);

	void onCharacteristicsFound(BleConnParams connParams, String[] characteristicUuids);

	/**
	 * @param step 1 服务, 2 读特征值, 3 写特征值
	 */
	void onCheckStep(boolean success, byte step);
}
