/*
 * Callback for the two Bluetooth link events, connected and disconnected.
 */
package com.newland.mtypex.bluetooth.callback.listener;

/**
 * 蓝牙链路连上 / 断开的通知.
 */
public interface BleConnStateListener {

	void onConnected();

	void onDisconnected();
}
