/*
 * Opens a BLE GATT link to the device in BleConnParams and returns a BleChannel once the link is
 * up, services are discovered, both characteristics are found and notifications are enabled.
 * connect starts connectGatt with a fresh BleGattCallback, then blocks on a lock until
 * onServiceDiscovered wakes it or the timeout passes. Four flags record how far setup got, and
 * those flags choose the error message on failure. The handler's closed flag separates a link
 * whose channel is in use from one still being set up, and a drop on a link in use starts a
 * background reconnect loop that rebinds the existing channel.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.NotSupportedConnTypeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.channel.DeviceChannelConfig;
import com.newland.mtypex.ble.callback.BleCheckUuidCallback;
import com.newland.mtypex.ble.callback.BleGattCallback;
import com.newland.mtypex.ble.callback.BleGattStateListener;
import com.newland.mtypex.ble.callback.BleSetUuidCallback;
import com.newland.mtypex.bluetooth.callback.BleConnChangeCallback;
import com.newland.mtypex.connection.DeviceConnectable;
import com.newland.mtypex.connection.DeviceConnection;

import java.util.List;
import java.util.UUID;

/**
 * 主动连接被测设备并返回{@link DeviceConnection}的连接器
 */

public class BleDeviceConnector implements DeviceConnectable {

	/**
	 * Step by which the reconnect loop counts down the reconnect interval between attempts.
	 */
	public static final long pollIntervalMs = 500;

	private static DeviceLogger logger = DeviceLoggerFactory.getLogger(BleDeviceConnector.class);

	/**
	 * ble设备连接实例
	 */
	private BluetoothGatt gatt;

	/**
	 * Replaced on every connect attempt. Its closed flag marks whether the channel built on it has
	 * been handed out.
	 */
	private BleGattCallback gattHandler; // implements BluetoothGattCallback

	private BleGattStateListener gattStateListener = new BleGattStateListener() {

		@Override
		public void onConnectionChanged(boolean status) {
			// A handler in the closed state means the channel is not yet handed out, so a link that
			// comes up is reported as connected. Otherwise the link was in use, so a link that goes
			// down is treated as dropped and reconnection starts.
			if (gattHandler.isClosed()) {
				if (status && connChangeCallback != null) {
					connChangeCallback.onConnected();
				}
			} else if (!status) {
				if (connChangeCallback != null) {
					connChangeCallback.onDisconnected();
				}
				startAutoReconnect();
			}
		}

		/**
		 * 确定是否连接上蓝牙
		 */
		@Override
		public void onServiceDiscovered(boolean connected, boolean status,
		                                BluetoothGatt bluetoothGatt) {
			// When the link is down, this returns without notifying, so connect waits out the full
			// timeout.
			if (!connected) {
				return;
			}
			// 若status为false,则代表没连上
			serviceDiscovered = status;

			if (gattHandler.isConnected() && serviceDiscovered) {
				//连接上后设置服务
				gatt = bluetoothGatt;
				BleSetUuidCallback bleSetUuidCallback = connParams.getBleSetUuidCallback();
				// In this branch the flags are not set here; connParams holds checkUuidCallback,
				// so the set-UUID callback can run the checks itself.
				if (connParams.isSetUuidWhenConnect() && bleSetUuidCallback != null) {
					{
						String[] serviceUuids = connParams.getBluetoothGattServiceUuids(gatt);

						bleSetUuidCallback.onServicesFound(connParams, serviceUuids);
					}

				} else {
					//设置service已经搜索完毕,准备开始校验uuid
					checkUuidCallback.checkUuids();
				}
			}

			// Wakes connect as soon as discovery finishes, whatever the outcome; connect then
			// decides from the flags.
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	};

	private BleCheckUuidCallback checkUuidCallback = new BleCheckUuidCallback() {

		@Override
		public void reportCharacteristics() {
			BleSetUuidCallback bleSetUuidCallback = connParams.getBleSetUuidCallback();
			if (bleSetUuidCallback != null) {
				String[] characteristicUuids = connParams.getBluetoothGattCharacteristicUuids(gatt);

				bleSetUuidCallback.onCharacteristicsFound(connParams, characteristicUuids);
			}
		}

		/**
		 * 校验uuid是否存在,校验开启通知是否成功
		 */
		@Override
		public boolean checkUuids() {
			// Reset first, so an early return because the service is missing leaves it false.
			characteristicFound = false;

			boolean checkResult = false;
			BleSetUuidCallback bleSetUuidCallback = connParams.getBleSetUuidCallback();
			UUID serviceUuid = connParams.getServiceUuid();
			if (gatt.getService(serviceUuid) == null) {
				if (bleSetUuidCallback != null) {
					// Step codes: 1 is the service, 2 the read characteristic and 3 the write
					// characteristic.
					bleSetUuidCallback.onCheckStep(false, (byte) 1);
				}
				return checkResult;
			} else {
				if (bleSetUuidCallback != null) {
					bleSetUuidCallback.onCheckStep(true, (byte) 1);
				}
			}
			BluetoothGattCharacteristic readCharacteristic = connParams.getBluetoothGattCharacteristic(gatt, true);
			BluetoothGattCharacteristic writeCharacteristic = connParams.getBluetoothGattCharacteristic(gatt, false);

			boolean findReadCharacteristic = readCharacteristic != null;
			boolean findWriteCharacteristic = writeCharacteristic != null;

			if (bleSetUuidCallback != null) {
				bleSetUuidCallback.onCheckStep(findReadCharacteristic, (byte) 2);
			}
			if (bleSetUuidCallback != null) {
				bleSetUuidCallback.onCheckStep(findWriteCharacteristic, (byte) 3);
			}
			if (findReadCharacteristic) {
				// Notification needs both the local enable and a write of
				// ENABLE_NOTIFICATION_VALUE to every descriptor. The &= means any single failed
				// call leaves the flag false.
				notificationEnabled = gatt.setCharacteristicNotification(
						readCharacteristic, true);

				List<BluetoothGattDescriptor> descriptors = readCharacteristic.getDescriptors();
				if (descriptors != null && descriptors.size() > 0) {
					for (BluetoothGattDescriptor descriptor : descriptors) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						notificationEnabled &= gatt.writeDescriptor(descriptor);
					}
				}
			}
			characteristicFound = (findReadCharacteristic && findWriteCharacteristic);

			if (characteristicFound && notificationEnabled) {
				checkResult = true;
			}
			return checkResult;
		}
	};

	/**
	 * These flags are written by checkUuids and combined in isConnected.
	 */
	private boolean characteristicFound;

	private boolean notificationEnabled;

	private Context context;
	private BleChannel bleConnection;

	/**
	 * ble蓝牙连接设备参数
	 */
	private BleConnParams connParams;

	private final Object lock = new Object();

	/**
	 * Reset at each attempt and set from the discovery status.
	 */
	private boolean serviceDiscovered;

	private DeviceChannelConfig channelConfig;

	private BleConnChangeCallback connChangeCallback;

	/**
	 * Prevents a second reconnect thread while one is running; the thread clears it when it ends.
	 */
	private boolean reconnecting;

	public BleDeviceConnector(DeviceChannelConfig conf) {
		this.channelConfig = conf;
	}

	/**
	 * Registers the check routine in connParams before connecting and captures the
	 * connection-change callback that the state listener uses.
	 */
	private DeviceConnection prepareAndConnect()
			throws DeviceOutofLineException {
		connParams.setBleCheckUuidCallback(checkUuidCallback);
		connChangeCallback = connParams.getBleConnChangeCallback();
		return connect(false);
	}

	private BleChannel connect(boolean reconnect)
			throws DeviceOutofLineException {
		logger.debug("ble connect");
		// A fresh connection closes the previous handler, so drop events from its old link no
		// longer trigger a reconnect.
		if (!reconnect) {
			if (gattHandler != null) {
				gattHandler.setClosed(true);
			}
		}

		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			throw new DeviceOutofLineException("bluetooth is not enabled!");
		}

		BluetoothDevice bluetoothDevice = connParams.getDevice();
		// A new handler and reset state on each attempt keep results from an earlier link from
		// counting for this one.
		gattHandler = new BleGattCallback(gattStateListener);
		gatt = null;
		serviceDiscovered = false;
		gattHandler.setConnected(false);

		synchronized (lock) {
			// connectGatt runs while holding the lock, and the callback must acquire the same lock
			// to notify. So the notify cannot arrive until wait has released the lock.
			gatt = bluetoothDevice.connectGatt(context, false, gattHandler);// 连接设备
			try {
				// 阻塞, 直到服务发现回调唤醒或超时
				lock.wait(connParams.getConnectTimeout());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The message names the first stage that failed, in order: link, service discovery,
		// characteristics, notification.
		if (!isConnected()) {
			String errMsg = null;
			if (!gattHandler.isConnected()) {
				errMsg = "ble connect fail";
			} else if (!serviceDiscovered) {
				errMsg = "ble discover service fail";
			} else if (!characteristicFound) {
				errMsg = "ble found characteristic fail";
			} else if (!notificationEnabled) {
				errMsg = "ble enable notification fail";
			} else {
				errMsg = "ble occur unknown exception";
			}
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
			}
			gattHandler.setConnected(false);

			logger.debug(errMsg);
			throw new DeviceOutofLineException(errMsg);
		} else {
			try {
				// 连接成功后稍作延时
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Opening the handler means later link drops are treated as losses and start a
			// reconnect.
			gattHandler.setClosed(false);
			// A reconnect moves the channel already handed out onto the new gatt.
			if (reconnect && bleConnection != null) {
				bleConnection.rebind(gattHandler, gatt);
			} else {
				bleConnection = new BleChannel(channelConfig, gattHandler, gatt, connParams);
			}
		}
		return bleConnection;
	}

	@Override
	public DeviceConnection openConnection(Context appContext,
	                                       DeviceConnParams connParams) throws Exception {
		if (connParams == null) {
			throw new IllegalArgumentException(
					"DeviceConnParams can not be null");
		}

		context = appContext;
		// Only BLE_V100 parameters are accepted, and they are cast to BleConnParams.
		switch (connParams.getConnectType()) {
			case BLE_V100:
				this.connParams = (BleConnParams) connParams;
				return this.prepareAndConnect();
			default:
				throw new NotSupportedConnTypeException(
						connParams.getConnectType(), "not support:"
						+ connParams.getConnectType());
		}
	}

	@Override
	public DeviceConnType[] getSupportedConnTypes() {
		return new DeviceConnType[] { DeviceConnType.BLE_V100 };
	}

	public boolean isConnected() {
		// All four setup stages must have succeeded.
		return gattHandler.isConnected() && serviceDiscovered && characteristicFound && notificationEnabled;
	}

	private void startAutoReconnect() {
		if (connParams == null) {
			return;
		}
		// Skipped when auto-reconnect is off, the link is already up, the handler is closed (its
		// channel is not in use), or a reconnect thread is already running.
		if (!connParams.isAutoReconnect() || gattHandler.isConnected() || gattHandler.isClosed() || reconnecting) {
			return;
		}
		reconnecting = true;
		// Each attempt installs a new handler that starts closed; closing the channel closes the
		// handler of the dropped link, so that one decides when to give up.
		final BleGattCallback droppedHandler = gattHandler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The countdown works like this with a 10000 ms interval. The first pass finds
				// diff at 0, attempts a connect and sets diff to 10000. The next 20 passes each
				// subtract 500 and sleep 500 ms. Counting the sleep right after the failed
				// attempt, the next try starts about 10.5 s later.
				long diff = 0l;
				while (!gattHandler.isConnected() && !droppedHandler.isClosed()) {
					if (diff > 0) {
						diff -= pollIntervalMs;
					} else {
						diff = connParams.getReconnectInterval();
						try {
							// Success ends the loop. A DeviceOutofLineException is caught by the
							// generic branch and the loop keeps trying, while
							// IllegalArgumentException stops it.
							connect(true);
							break;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							break;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(pollIntervalMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				reconnecting = false;
			}
		}).start();

	}
}
