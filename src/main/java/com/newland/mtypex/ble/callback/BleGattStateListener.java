package com.newland.mtypex.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * {@link BleGattCallback} 报告的链路事件.
 */
public interface BleGattStateListener {

	/**
	 * @param status 链路是否已连上
	 */
	void onConnectionChanged(boolean status);

	/**
	 * @param connected 链路是否仍连着
	 * @param status    服务发现是否成功
	 */
	void onServiceDiscovered(boolean connected, boolean status, BluetoothGatt bluetoothGatt);
}
