/*
 * BLE transport for the framed protocol. write splits a frame into chunks of
 * config.getPacketSize() and sends one GATT write per chunk, waiting for the callback's
 * confirmation before the next. Incoming notifications reach the inherited onReceived through the
 * BleGattCallback this channel registers with. rebind lets the same channel object move to a new
 * gatt and callback.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.newland.mtypex.ble.callback.BleGattCallback;
import com.newland.mtypex.channel.AbstractDeviceChannel;
import com.newland.mtypex.channel.DeviceChannelConfig;

import java.io.IOException;

/**
 * BLE 通道: 按包长分段写入写特征值, 从读特征值的通知收数据.
 */
public class BleChannel extends AbstractDeviceChannel {

	private static final long WRITE_TIMEOUT = 3000;

	private final BleConnParams connParams;

	private volatile BleGattCallback gattHandler;

	private volatile BluetoothGatt gatt;

	public BleChannel(DeviceChannelConfig config, BleGattCallback gattHandler, BluetoothGatt gatt,
	                  BleConnParams connParams) {
		super(config);
		this.connParams = connParams;
		// this.gatt is still null on this first call, so nothing is closed. rebind also registers
		// this channel with the callback, which is what routes notifications here.
		rebind(gattHandler, gatt);
	}

	/** 重连成功后换到新的连接上, 调用者手里的通道继续可用. */
	void rebind(BleGattCallback gattHandler, BluetoothGatt gatt) {
		if (this.gatt != null && this.gatt != gatt) {
			this.gatt.close();
		}
		this.gattHandler = gattHandler;
		this.gatt = gatt;
		gattHandler.setChannel(this);
	}

	@Override
	protected void write(byte[] data) throws IOException {
		// The characteristic is looked up on every write, so after a rebind the new gatt is used.
		// A null characteristic aborts the write before any chunk is sent.
		BluetoothGattCharacteristic characteristic = connParams.getBluetoothGattCharacteristic(gatt, false);
		if (characteristic == null || !isConnected()) {
			throw new IOException("ble not connected");
		}
		int size = config.getPacketSize();
		for (int off = 0; off < data.length; off += size) {
			byte[] chunk = new byte[Math.min(size, data.length - off)];
			System.arraycopy(data, off, chunk, 0, chunk.length);
			// Leftover permits are cleared before the write starts, so a late confirmation from an
			// earlier chunk cannot satisfy this wait. For example, 45 bytes with a packet size of
			// 20 go out as 20, 20 and 5 bytes.
			gattHandler.prepareWrite();
			characteristic.setValue(chunk);
			try {
				if (!gatt.writeCharacteristic(characteristic) || !gattHandler.awaitWrite(WRITE_TIMEOUT)) {
					throw new IOException("ble write failed");
				}
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the failure is reported as an IOException.
				Thread.currentThread().interrupt();
				throw new IOException("interrupted");
			}
		}
	}

	@Override
	public boolean isConnected() {
		return gattHandler.isConnected() && !gattHandler.isClosed();
	}

	@Override
	public void close() {
		// The closed flag is set first, so isConnected turns false before the gatt is released.
		gattHandler.setClosed(true);
		gatt.disconnect();
		gatt.close();
	}
}
