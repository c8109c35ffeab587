/*
 * Receives Android GATT callbacks for one connection. It turns link and service-discovery changes
 * into BleGattStateListener calls and passes notification bytes to the bound channel. A semaphore
 * plus a result flag let the channel's writer thread block until each characteristic write is
 * confirmed; prepareWrite must come before each write and awaitWrite after it.
 */
package com.newland.mtypex.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.newland.mtypex.channel.AbstractDeviceChannel;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 一次 GATT 连接的回调. 新建时处于关闭状态 (通道尚未交出), 连接器交出通道时清除.
 * 链路变化与服务发现交给 {@link BleGattStateListener}, 通知数据交给绑定的通道.
 */
public class BleGattCallback extends BluetoothGattCallback {

	private final BleGattStateListener listener;

	/**
	 * Starts as true, so a bound channel reports not connected until someone calls
	 * setClosed(false).
	 */
	private volatile boolean closed = true;

	private volatile boolean connected;

	private volatile AbstractDeviceChannel channel;

	private final Semaphore writeDone = new Semaphore(0);

	private volatile boolean writeSuccess;

	public BleGattCallback(BleGattStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// A link only counts as up with GATT_SUCCESS and STATE_CONNECTED; any other pair, even a
		// failed connect, counts as down.
		boolean up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
		setConnected(up);
		listener.onConnectionChanged(up);
		// When discovery cannot even start, a failed discovery is reported at once, because
		// onServicesDiscovered would never come.
		if (up && !gatt.discoverServices()) {
			listener.onServiceDiscovered(isConnected(), false, gatt);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		listener.onServiceDiscovered(isConnected(), status == BluetoothGatt.GATT_SUCCESS, gatt);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// The volatile field is read once, so a concurrent setChannel cannot swap the channel
		// between the null check and the call.
		AbstractDeviceChannel ch = channel;
		byte[] value = characteristic.getValue();
		if (ch != null && value != null) {
			ch.onReceived(value);
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// The result is stored before release, so the thread that acquires the permit sees this
		// write's status.
		writeSuccess = status == BluetoothGatt.GATT_SUCCESS;
		writeDone.release();
	}

	/** 在写特征值之前调用, 清掉上一次的完成信号. */
	public void prepareWrite() {
		writeDone.drainPermits();
	}

	/** 等待 onCharacteristicWrite, 超时或写失败返回 false. */
	public boolean awaitWrite(long timeoutMs) throws InterruptedException {
		// On timeout this returns false without reading writeSuccess, because of the
		// short-circuit.
		return writeDone.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS) && writeSuccess;
	}

	public void setChannel(AbstractDeviceChannel channel) {
		this.channel = channel;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
