/*
 * Connection events: connected, disconnected, or the reader needing an update.
 */
package com.dorvovan.oaf.api.communication;

public interface OnDeviceConnectListener {
    void onDeviceConnected();

    void onDeviceDisConnected();

    void onNeedUpdate();
}
