package com.dorvovan.oaf.api.communication;

import android.bluetooth.BluetoothDevice;

/**
 * Scan results: each BluetoothDevice found, or a ScanFailEnum reason.
 */
public interface OnDeviceScannerListener {
    void onScannerResult(BluetoothDevice device);

    void onScanFailed(ScanFailEnum failEnum);
}
