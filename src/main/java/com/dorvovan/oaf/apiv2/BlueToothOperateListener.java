/*
 * Callback for Bluetooth events: a connect or disconnect event from org.scf4a, or each device
 * found while scanning.
 */
package com.dorvovan.oaf.apiv2;

import android.bluetooth.BluetoothDevice;
import org.scf4a.Event;

public interface BlueToothOperateListener {
    void onReceiveDeviceConnected(Event.BTConnected arg0);
    void onReceiveDeviceDisConnected(Event.Disconnected arg0);
    void onReceiveDiscoveredDevice(BluetoothDevice arg0);
}
