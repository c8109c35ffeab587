/*
 * Forwards connect and disconnect events to an optional BleConnStateListener; when the listener is
 * null, events are silently dropped.
 */
package com.newland.mtypex.bluetooth.callback;

import com.newland.mtypex.bluetooth.callback.listener.BleConnStateListener;

/**
 * 把连接器的链路变化转给调用者的 {@link BleConnStateListener}.
 */
public class BleConnChangeCallback {

	private final BleConnStateListener listener;

	public BleConnChangeCallback(BleConnStateListener listener) {
		this.listener = listener;
	}

	public void onConnected() {
		if (listener != null) {
			listener.onConnected();
		}
	}

	public void onDisconnected() {
		if (listener != null) {
			listener.onDisconnected();
		}
	}
}
