/*
 * Forwards device information, multi-line display results and battery state to the app's
 * CallBackDeviceInterface on the main thread. Before handing on a DeviceInfo, it classifies the
 * terminal model from the firmware version and records the model, machine code and capability
 * fields in ConnSession. This is the same mapping BluetoothConnectionHandler applies during
 * connection. Nothing is recorded or delivered while no callback is set.
 */
package com.dorvovan.oaf.mpos;

import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.device.BatteryInfo;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.device.ShowMultiLineResult;
import com.dorvovan.oaf.mpos.jni.MPOSJni;

import org.scf4a.ConnSession;
import org.scf4a.Event;

public class DeviceCallbackDispatcher {

    private CallBackDeviceInterface deviceCallback;

    /**
     * 注册获取设备信息监听器
     *
     * @param callBackDeviceInterface
     */
    public void setDeviceCallback(CallBackDeviceInterface callBackDeviceInterface) {
        // Only stores the callback; this method does not register the instance with EventBus.
        deviceCallback = callBackDeviceInterface;
    }

    /**
     * 获取设备信息回调
     *
     * @param deviceInfo
     */
    public void onEventMainThread(DeviceInfo deviceInfo) {
        // ConnSession is updated only when a callback is set, so without one a DeviceInfo leaves
        // the session unchanged here.
        if (deviceCallback != null) {
            LogUtils.debug("callBackDeviceInterface:{}", deviceCallback);
            if (deviceInfo != null) {
                String firmwareVersion = deviceInfo.getFirmwareVersion();
                Event.ConnectMachine machine;
                // Model detection and the capability fields need a non-empty firmware version. The
                // app and firmware versions below are written regardless, possibly as empty
                // values.
                if (!TextUtils.isEmpty(firmwareVersion)) {
                    String version = firmwareVersion.toLowerCase();
                    // The first matching substring wins. For example, "va7..." gives K200 and
                    // "v61..." gives K100S.
                    if (version.contains("v9a") || version.contains("v9c") || version.contains("v98")
                            || version.contains("v9f") || version.contains("va0") || version.contains("va7")) {
                        machine = Event.ConnectMachine.K200;
                    } else if (version.contains("v9b")) {
                        machine = Event.ConnectMachine.K200S;
                    } else if (version.contains("v60")) {
                        machine = Event.ConnectMachine.K100;
                        // K100 and K100S also obtain the MPOSJni singleton at this point.
                        MPOSJni.getInstance();
                    } else if (version.contains("v61")) {
                        machine = Event.ConnectMachine.K100S;
                        MPOSJni.getInstance();
                    } else if (version.contains("v32")) {
                        machine = Event.ConnectMachine.N1C;
                    } else {
                        machine = Event.ConnectMachine.OTHER;
                    }
                    ConnSession.getInstance().setConnectMachine(machine);
                    // Takes characters 1 and 2 of the lowercased version, so "v9b..." gives "9b".
                    // A version with fewer than three characters throws
                    // StringIndexOutOfBoundsException.
                    ConnSession.getInstance().setMachineCode(version.substring(1, 3));

                    ConnSession.getInstance().setBluetoothType(deviceInfo.getBluetoothType());
                    ConnSession.getInstance().setPbocType(deviceInfo.getPbocType());
                    ConnSession.getInstance().setFirmwareDownType(deviceInfo.getFirmwareDownType());
                    ConnSession.getInstance().setFirmwareDownSize(deviceInfo.getFirmwareDownSize());

                }
                ConnSession.getInstance().setAppVersion(deviceInfo.getAppVersion());
                ConnSession.getInstance().setFirmwareVersion(deviceInfo.getFirmwareVersion());
            }
            // A null DeviceInfo is still passed on to the callback.
            deviceCallback.onReceiveDeviceInfo(deviceInfo);
        }
    }

    public void onEventMainThread(ShowMultiLineResult result) {
        if (deviceCallback != null) {
            deviceCallback.onReceiveShowMultiLine(result.isOK());
        }
    }

    /**
     * 电量信息回调
     *
     * @param batteryInfo
     */
    public void onEventMainThread(BatteryInfo batteryInfo) {
        if (deviceCallback != null) {
            deviceCallback.onReceiveBatteryState(batteryInfo.getState());
        }
    }
}
