package com.dorvovan.libble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.scf4a.ConnSession;
import org.scf4a.Event;
import org.scf4a.EventRead;
import org.scf4a.EventWrite;

/**
 * The Bluetooth LE link: scans, connects over GATT, writes framed requests in 20-byte pieces to
 * the write characteristic and posts each notification of the read characteristic.
 */
@SuppressLint("MissingPermission")
public class BleConnectMain {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleConnectMain instance = new BleConnectMain();

    private Context context;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic write;
    private final LinkedBlockingQueue<Boolean> written = new LinkedBlockingQueue<Boolean>();
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            EventBus.getDefault().post(new Event.BackScanResult(result.getDevice()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            EventBus.getDefault().post(new Event.ScanFailed(errorCode));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == g) {
                close();
                EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.DeviceDisConnected));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE);
            if (service == null) {
                close();
                EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.ConnectInvokeFail));
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor d = notify.getDescriptor(CCC);
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(d);
            write = service.getCharacteristic(WRITE);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            ConnSession.getInstance().setConnectType(Event.ConnectType.BLE);
            ConnSession.getInstance().setLastConnectedMAC(g.getDevice().getAddress());
            ConnSession.getInstance().setIsConnected(true);
            EventBus.getDefault().post(new Event.BTConnected(g.getDevice().getName(), g.getDevice().getAddress()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written.offer(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            EventBus.getDefault().post(new EventRead.L0ReadDone(value.clone()));
        }
    };

    public static BleConnectMain getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void uninit() {
        onEvent(new Event.StopScanner());
        close();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(Event.StartScanner e) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            EventBus.getDefault().post(new Event.ScanFailed(4));
        } else if (scanning) {
            EventBus.getDefault().post(new Event.ScanFailed(1));
        } else {
            scanning = true;
            scanner.startScan(scanCallback);
        }
    }

    public void onEvent(Event.StopScanner e) {
        if (scanning) {
            scanning = false;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }

    public void onEvent(Event.Connect connect) {
        if (connect.getType() != Event.ConnectType.BLE) {
            return;
        }
        close();
        EventBus.getDefault().post(new Event.Connecting());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connect.getMac());
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void onEvent(Event.DisConnect disConnect) {
        if (disConnect.getType() == Event.ConnectType.BLE && gatt != null) {
            close();
            EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.DeviceDisConnected));
        }
    }

    /** Each piece waits for the previous write to complete. */
    public void onEventBackgroundThread(EventWrite.L0WriteData data) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic c = write;
        if (g == null || c == null) {
            return;
        }
        byte[] frame = data.getData();
        synchronized (this) {
            for (int off = 0; off < frame.length; off += 20) {
                written.clear();
                c.setValue(Arrays.copyOfRange(frame, off, Math.min(frame.length, off + 20)));
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                if (!g.writeCharacteristic(c)) {
                    return;
                }
                try {
                    if (written.poll(2, TimeUnit.SECONDS) == null) {
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private synchronized void close() {
        ConnSession.getInstance().setIsConnected(false);
        write = null;
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }
}
