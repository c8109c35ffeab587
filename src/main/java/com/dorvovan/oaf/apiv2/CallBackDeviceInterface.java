/*
 * Device callbacks of the older API, the answer side of RequestDeviceInterface. Update results
 * come as int codes and progress comes as UpdateProgress.
 */
package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.UpdateProgress;

public interface CallBackDeviceInterface {
    void onReceiveBatteryState(int arg0);
    void onReceiveDeviceInfo(DeviceInfo arg0);
    void onReceiveProcess(UpdateProgress arg0);
    void onReceiveShowMultiLine(boolean arg0);
    void onReceiveUpdateCore(int arg0);
    void onReceiveUpdatePosAppAndFirmware(int arg0);
}
