// The BLE side of the reader stand-ins (stubs/reader), over Robolectric's Bluetooth shadows: offers a reader's
// GATT service to a phone that connects, hands what the phone writes to the reader and notifies the phone of the
// reader's answers in 20-byte chunks.
package com.prinerel.amh.reader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Sits between the phone's GATT callback and the stack: sees what the phone writes. */
final class GattLink extends BluetoothGattCallback {
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final ShadowBluetoothGatt shadow;
    private final BluetoothGatt gatt;
    private final BluetoothGattCallback phone;
    private final BluetoothGattCharacteristic notify;
    private final UUID write;
    private final AtomicReference<GattLink> current;
    private final Executor worker;
    private final Consumer<byte[]> receive;
    private final Runnable linkLost;

    private GattLink(BluetoothGatt gatt, BluetoothGattCharacteristic notify, UUID write,
                     AtomicReference<GattLink> current, Executor worker, Consumer<byte[]> receive, Runnable linkLost) {
        this.gatt = gatt;
        this.shadow = shadowOf(gatt);
        this.phone = shadow.getGattCallback();
        this.notify = notify;
        this.write = write;
        this.current = current;
        this.worker = worker;
        this.receive = receive;
        this.linkLost = linkLost;
    }

    /**
     * A phone opened GATT to the reader at mac: offer the service, then come up after a short while; on the
     * reader's worker, linkUp runs as the link comes up and receive gets what the phone writes.
     */
    static void offer(BluetoothGatt gatt, String mac, UUID service, UUID notifyUuid, UUID writeUuid, AtomicReference<GattLink> current,
                      Executor worker, Runnable linkUp, Consumer<byte[]> receive, Runnable linkLost) {
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(notify);
        s.addCharacteristic(new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        GattLink link = new GattLink(gatt, notify, writeUuid, current, worker, receive, linkLost);
        link.shadow.addDiscoverableService(s);
        link.shadow.allowCharacteristicNotification(notify);
        link.shadow.setGattCallback(link);
        worker.execute(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            current.set(link);
            linkUp.run();
            link.shadow.notifyConnection(mac);
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED && current.compareAndSet(this, null)) {
            linkLost.run();
        }
        phone.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        phone.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        phone.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        if (c.getUuid().equals(write) && current.get() == this) {
            final byte[] data = c.getValue().clone();
            worker.execute(() -> receive.accept(data));
        }
        phone.onCharacteristicWrite(g, c, status);
    }

    void notifyPhone(byte[] frame) {
        for (int off = 0; off < frame.length; off += 20) {
            byte[] chunk = Arrays.copyOfRange(frame, off, Math.min(frame.length, off + 20));
            notify.setValue(chunk);
            phone.onCharacteristicChanged(gatt, notify, chunk);
        }
    }
}
