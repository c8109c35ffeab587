/*
 * Opens classic Bluetooth connections. openConnection checks the parameters and the adapter, opens
 * an RFCOMM socket to the configured address using the standard SPP service UUID, and wraps the
 * connected socket in a BlueToothChannel built from the shared channel config. Every failure is
 * reported as an exception, and the method never returns null.
 */
package com.newland.mtypex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.NotSupportedConnTypeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtypex.channel.DeviceChannelConfig;
import com.newland.mtypex.connection.DeviceConnectable;
import com.newland.mtypex.connection.DeviceConnection;

import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙连接器: 以 SPP 服务打开 RFCOMM socket.
 */
public class BlueToothDeviceConnector implements DeviceConnectable {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final DeviceChannelConfig channelConfig;

	public BlueToothDeviceConnector(DeviceChannelConfig conf) {
		this.channelConfig = conf;
	}

	@Override
	public DeviceConnection openConnection(Context context, DeviceConnParams connParams) throws Exception {
		if (connParams == null) {
			throw new IllegalArgumentException("DeviceConnParams can not be null");
		}
		// Any other type, BLE_V100 included, is rejected, matching getSupportedConnTypes.
		if (connParams.getConnectType() != DeviceConnType.BLUETOOTH_V100) {
			throw new NotSupportedConnTypeException(connParams.getConnectType(), "not support:"
					+ connParams.getConnectType());
		}
		// When the adapter is off, the method fails before any socket is created.
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (!adapter.isEnabled()) {
			throw new DeviceOutofLineException("bluetooth is not enabled!");
		}
		// The btAddr parameter must be a valid Bluetooth address, or Android's getRemoteDevice
		// throws IllegalArgumentException.
		BluetoothSocket socket = adapter.getRemoteDevice(connParams.getParam(BlueToothV100ConnParams.BT_ADDR))
				.createRfcommSocketToServiceRecord(SPP_UUID);
		// Discovery is cancelled before connecting, because an ongoing scan slows or disturbs
		// RFCOMM connects.
		adapter.cancelDiscovery();
		try {
			socket.connect();
			return new BlueToothChannel(channelConfig, socket);
		} catch (IOException e) {
			// This catch also covers a failure to get the socket streams in the BlueToothChannel
			// constructor, so the socket is always closed whenever no channel is returned.
			socket.close();
			throw new DeviceOutofLineException("bluetooth connect fail: " + e.getMessage());
		}
	}

	@Override
	public DeviceConnType[] getSupportedConnTypes() {
		return new DeviceConnType[] { DeviceConnType.BLUETOOTH_V100 };
	}
}
