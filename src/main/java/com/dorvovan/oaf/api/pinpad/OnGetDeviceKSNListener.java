package com.dorvovan.oaf.api.pinpad;

/**
 * Receives the entity returned for PinPad.getDeviceTwentyOneInfo.
 */
public interface OnGetDeviceKSNListener {
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);
}
