/*
 * Holds the settings for opening a BLE link: the target device, the connect timeout, the
 * auto-reconnect flag and interval, and the GATT service, read and write characteristic UUIDs.
 * Both constructors resolve the device from a MAC address and run configure, which validates it,
 * applies the timeout floor, turns auto-reconnect off and installs the default UUIDs. The
 * connector reads these values and also parks callbacks here: the set-UUID callback, the
 * check-UUID callback and the connection-change callback. Helper methods look up the configured
 * characteristics on a connected BluetoothGatt, or list and log its services and characteristics.
 */
package com.newland.mtypex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.ble.callback.BleCheckUuidCallback;
import com.newland.mtypex.ble.callback.BleSetUuidCallback;
import com.newland.mtypex.bluetooth.callback.BleConnChangeCallback;
import com.newland.mtypex.bluetooth.callback.listener.BleConnStateListener;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 连接蓝牙设备所需要的参数
 */
public class BleConnParams implements DeviceConnParams {

	/**
	 * 默认连接超时时间
	 */
	private final static long defaultConnectTimeout = 5000;

	/**
	 * Used when setReconnect gets an interval of 1 or less, and passed by both constructors.
	 */
	private final static long defaultReconnectInterval = 10 * 1000;

	/**
	 * Default service UUID, applied whenever setServiceUuid receives null, including during
	 * configure.
	 */
	private final static UUID defaultServiceUuid = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");

	/**
	 * Default read characteristic UUID, applied when setReadCharacteristicUuid receives null.
	 */
	private final static UUID defaultReadCharacteristicUuid = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");

	/**
	 * Default write characteristic UUID, applied when setWriteCharacteristicUuid receives null.
	 */
	private final static UUID defaultWriteCharacteristicUuid = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");

	/**
	 * 目标蓝牙设备
	 */
	private BluetoothDevice device;

	/**
	 * 连接超时
	 */
	private long connectTimeout;

	/**
	 * 是否自动重连
	 */
	private boolean autoReconnect;

	/**
	 * 重连间隔时间(毫秒)
	 */
	private long reconnectInterval;

	/**
	 * Service under which both characteristics are looked up. configure sets it to the default, so
	 * it is non-null after construction.
	 */
	private UUID serviceUuid;

	/**
	 * 设备读取操作的UUID
	 */
	private UUID readCharacteristicUuid;

	/**
	 * 设备写入操作的UUID
	 */
	private UUID writeCharacteristicUuid;

	/**
	 * When true and a set-UUID callback is present, the connector hands the discovered service
	 * UUIDs to that callback instead of running its own UUID check.
	 */
	private boolean setUuidWhenConnect = false;

	private final DeviceLogger logger = DeviceLoggerFactory.getLogger(BleConnParams.class);

	/**
	 * Receives discovered service and characteristic UUIDs and per-step check results from the
	 * connector.
	 */
	private BleSetUuidCallback bleSetUuidCallback;

	/**
	 * Set by the connector before it connects, so the check routine can be reached from these
	 * parameters.
	 */
	private BleCheckUuidCallback bleCheckUuidCallback;

	/**
	 * Built by setConnChangeCallback; the connector reads it when a connection is opened.
	 */
	private BleConnChangeCallback bleConnChangeCallback;

	/**
	 * A null device is rejected here, so getDevice never returns null after construction.
	 */
	private void setDevice(BluetoothDevice device) throws IllegalArgumentException {
		if (device == null) {
			throw new IllegalArgumentException("server device can not be null");
		}
		this.device = device;
	}

	/**
	 * The device is validated first, so a null device throws before any other field is set.
	 * Passing null to the three UUID setters resets them all to the defaults, and autoBeat and
	 * beatInterval become the reconnect settings.
	 */
	private void configure(BluetoothDevice device, long connectTimeout, boolean autoBeat, long beatInterval) throws IllegalArgumentException {

		setDevice(device);
		setConnectTimeout(connectTimeout);
		setReconnect(autoBeat, beatInterval);

		//default uuid
		setServiceUuid(null);
		setReadCharacteristicUuid(null);
		setWriteCharacteristicUuid(null);
	}

	/**
	 * constructor
	 *
	 * @param macAddr target bluetooth mac address
	 */
	public BleConnParams(String macAddr) {
		// getRemoteDevice throws IllegalArgumentException for a malformed MAC address.
		// Auto-reconnect starts off and stays off until setReconnect is called.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
		configure(device, defaultConnectTimeout, false, defaultReconnectInterval);
	}

	/**
	 * @param macAddr        target bluetooth address
	 * @param connectTimeout connection time out,millisec
	 */
	public BleConnParams(String macAddr, long connectTimeout) {
		// The caller's timeout still passes through setConnectTimeout, so values below 5000 ms are
		// raised to 5000.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
		configure(device, connectTimeout, false, defaultReconnectInterval);
	}

	/**
	 * Null selects the default. A malformed string such as "abc" returns false and leaves the
	 * previous UUID in place.
	 */
	public boolean setServiceUuid(String serviceUuid) {
		if (serviceUuid == null) {
			this.serviceUuid = defaultServiceUuid;
		} else {
			try {
				this.serviceUuid = UUID.fromString(serviceUuid);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public boolean setReadCharacteristicUuid(String readCharacteristicUuid) {
		if (readCharacteristicUuid == null) {
			this.readCharacteristicUuid = defaultReadCharacteristicUuid;
		} else {
			try {
				this.readCharacteristicUuid = UUID.fromString(readCharacteristicUuid);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public boolean setWriteCharacteristicUuid(String writeCharacteristicUuid) {
		if (writeCharacteristicUuid == null) {
			this.writeCharacteristicUuid = defaultWriteCharacteristicUuid;
		} else {
			try {
				this.writeCharacteristicUuid = UUID.fromString(writeCharacteristicUuid);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Only stores the flag and callback; the connector checks both after service discovery.
	 */
	public void setUuidWhenConnect(boolean setUuidWhenConnect, BleSetUuidCallback setUuidCallback) {
		this.setUuidWhenConnect = setUuidWhenConnect;
		this.bleSetUuidCallback = setUuidCallback;
	}

	/**
	 * @return the connectTimeout
	 */
	public long getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * @param connectTimeout the connectTimeout to set
	 */
	public void setConnectTimeout(long connectTimeout) {
		// Sets a floor at the default: 3000 becomes 5000, 5000 stays 5000, and 8000 stays 8000.
		this.connectTimeout = (connectTimeout > defaultConnectTimeout) ? connectTimeout : defaultConnectTimeout;
	}

	/**
	 * 设置是否自动重连及重连间隔
	 *
	 * @param reconnect
	 * @param reconnectInterval in millisec
	 */
	public void setReconnect(boolean reconnect, long reconnectInterval) {
		this.autoReconnect = reconnect;
		// Intervals of 0 or 1 become 10000 ms; 2 stays 2. The reconnect loop counts this down in
		// 500 ms polls.
		this.reconnectInterval = (reconnectInterval > 1) ? reconnectInterval : defaultReconnectInterval;
	}

	public void setConnChangeCallback(BleConnStateListener bleConnStateListener) {
		// Each call replaces the previous callback. The connector only picks it up when a
		// connection is opened, so set it before openConnection.
		this.bleConnChangeCallback = new BleConnChangeCallback(bleConnStateListener);
	}

	@Override
	public DeviceConnType getConnectType() {
		return DeviceConnType.BLE_V100;
	}

	@Override
	public Set<String> getParamKeys() {
		return null;
	}

	@Override
	public String getParam(String paramName) {
		return null;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/**
	 * @return the autoReconnect
	 */
	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	/**
	 * @return the reconnectInterval
	 */
	public long getReconnectInterval() {
		return reconnectInterval;
	}

	public UUID getServiceUuid() {
		return this.serviceUuid;
	}


	/**
	 * @return read_characteristic_uuid
	 */
	public UUID getReadCharacteristicUuid() {
		return this.readCharacteristicUuid;
	}

	/**
	 * @return write_characteristic_uuid
	 */
	public UUID getWriteCharacteristicUuid() {
		return this.writeCharacteristicUuid;
	}

	public boolean isSetUuidWhenConnect() {
		return this.setUuidWhenConnect;
	}

	/**
	 * Returns null, after logging the reason, if the gatt is null, the configured service is
	 * missing or the chosen characteristic is missing. The flag picks the read UUID when true and
	 * the write UUID when false.
	 */
	public BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGatt gatt, boolean isReadCharacteristic) {
		if (gatt == null) {
			logger.debug("bluetoothGatt is null");
			return null;
		}
		BluetoothGattService gattService = gatt.getService(serviceUuid);

		if (gattService == null) {
			logger.debug("gattService not found " + serviceUuid.toString());
			return null;
		}
		UUID uuid = isReadCharacteristic ? this.readCharacteristicUuid : this.writeCharacteristicUuid;
		BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(uuid);
		if (characteristic == null) {
			logger.debug("gattCharacteristic not found " + uuid.toString());
			return null;
		}

		return characteristic;
	}

	/**
	 * Log出设备的所有Service及其Characteristic
	 *
	 * @param bluetoothGatt
	 */
	public void debugAllServiceAndCharacteristic(BluetoothGatt bluetoothGatt) {
		// Diagnostic only: logs each service index and UUID, then each characteristic's UUID,
		// properties and permissions.
		List<BluetoothGattService> services = bluetoothGatt.getServices();
		if (services == null || services.size() == 0) {
			logger.debug("ble has no service");
			return;
		}

		for (int i = 0; i < services.size(); i++) {
			BluetoothGattService service = services.get(i);
			logger.debug("service_" + i + " : " + service.getUuid().toString());

			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
			if (characteristics == null || characteristics.size() <= 0) {
				logger.debug("service_" + i + " has no characteristic");
				continue;
			}
			for (int j = 0; j < characteristics.size(); j++) {
				BluetoothGattCharacteristic characteristic = characteristics.get(j);
				logger.debug("characteristic_" + j + " : " + characteristic.getUuid().toString() + ", "
						+ characteristic.getProperties() + ", " + characteristic.getPermissions());
			}
		}
	}

	/**
	 * 获取设备的所有Service
	 *
	 * @param bluetoothGatt
	 * @return
	 */
	public String[] getBluetoothGattServiceUuids(BluetoothGatt bluetoothGatt) {
		// The array follows the order of getServices. It returns null rather than an empty array
		// when there are no services.
		List<BluetoothGattService> services = bluetoothGatt.getServices();
		if (services == null || services.size() == 0) {
			logger.debug("ble has no service");
			return null;
		}

		String[] serviceUuids = new String[services.size()];
		for (int i = 0; i < serviceUuids.length; i++) {
			serviceUuids[i] = services.get(i).getUuid().toString();
		}
		return serviceUuids;
	}

	/**
	 * 获取设备的所有characteristic
	 *
	 * @param bluetoothGatt
	 * @return
	 */
	public String[] getBluetoothGattCharacteristicUuids(BluetoothGatt bluetoothGatt) {
		// Lists only the characteristics under the configured service UUID. Returns null if that
		// service is missing or has no characteristics.
		BluetoothGattService gattService = bluetoothGatt.getService(serviceUuid);

		if (gattService == null) {
			return null;
		}

		List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
		if (characteristics == null || characteristics.size() == 0) {
			return null;
		}

		String[] characteristicUuids = new String[characteristics.size()];
		for (int i = 0; i < characteristics.size(); i++) {
			BluetoothGattCharacteristic characteristic = characteristics.get(i);
			characteristicUuids[i] = characteristic.getUuid().toString();
		}
		return characteristicUuids;
	}

	public BleSetUuidCallback getBleSetUuidCallback() {
		return this.bleSetUuidCallback;
	}

	public BleCheckUuidCallback getBleCheckUuidCallback() {
		return this.bleCheckUuidCallback;
	}

	/**
	 * The connector stores its own check routine here before every connect.
	 */
	public void setBleCheckUuidCallback(BleCheckUuidCallback bleCheckUuidCallback) {
		this.bleCheckUuidCallback = bleCheckUuidCallback;
	}

	public BleConnChangeCallback getBleConnChangeCallback() {
		return this.bleConnChangeCallback;
	}

}
