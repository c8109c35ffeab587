// Part of the reader stand-ins (stubs/reader): Robolectric's BluetoothDevice shadow hands every device one shared
// RFCOMM socket, so a phone that picks one reader would reach whichever stand-in reads that socket. This shadow
// gives each device address its own socket, as a phone's links are; src/test/resources/robolectric.properties names it.
package com.prinerel.amh.reader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Implements(BluetoothDevice.class)
public class RfcommDeviceShadow extends ShadowBluetoothDevice {
    private static final Map<String, BluetoothSocket> SOCKETS = new ConcurrentHashMap<String, BluetoothSocket>();

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return SOCKETS.computeIfAbsent(device.getAddress(), a -> Shadow.newInstanceOf(BluetoothSocket.class));
    }

    /** The device at this address offers a fresh socket to the next phone. */
    static void release(String address) {
        SOCKETS.remove(address);
    }
}
