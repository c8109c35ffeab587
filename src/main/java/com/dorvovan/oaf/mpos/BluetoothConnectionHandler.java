/*
 * Holds back the transport's connected event until the terminal has reported its device
 * information, then hands the connection to the app listener, forces a disconnect or resumes a
 * pending download. The first BTConnected is stashed and cancelled, and a device-info request is
 * posted. The matching DeviceInfo fills ConnSession and reposts the stashed event, and on that
 * second pass the event reaches the listener. The two static fields carry this handshake between
 * calls and are shared by every instance. A disconnect clears them so the next connection starts
 * over.
 */
package com.dorvovan.oaf.mpos;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.apiv2.BlueToothOperateListener;
import com.dorvovan.oaf.device.DeviceInfo;
import com.dorvovan.oaf.mpos.jni.MPOSJni;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;
import org.scf4a.Event;

public class BluetoothConnectionHandler {
    /**
     * Receives scan, connect and disconnect callbacks. Every use checks it for null, so events
     * that arrive before a listener is set are logged and dropped.
     */
    private BlueToothOperateListener operateListener;
    /**
     * True once the first DeviceInfo of the current connection has been handled. It is reset when
     * a new connection is stashed and on disconnect.
     */
    private static boolean deviceInfoReceived;
    /**
     * The connected event held back while device information is requested. Null means no handshake
     * is in progress; non-null tells onEvent(BTConnected) that the incoming event is the repost.
     */
    private static Event.BTConnected pendingConnected;

    /**
     * 注册蓝牙监听器
     *
     * @param listener
     */
    public void setOperateListener(BlueToothOperateListener listener) {
        // Registering only when not yet registered lets repeated calls replace the listener
        // without registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.error("BlueToothOperateListener={}", listener);
        operateListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void onEventMainThread(Event.BackScanResult backScanResult) {
        LogUtils.debug("onReceive BackScanResult. deviceName,deviceAddr:{},{}", backScanResult.getDevice().getName(), backScanResult.getDevice().getAddress());
        if (operateListener != null) {
            operateListener.onReceiveDiscoveredDevice(backScanResult.getDevice());
        }
    }

    /**
     * Runs on the posting thread and is entered twice per connection: once from the transport, and
     * once when onEvent(DeviceInfo) reposts the stashed event.
     */
    public void onEvent(Event.BTConnected btConnected) {
        LogUtils.debug("onReceive service connect and discovered");

        // First pass: keep the event and cancel its delivery so that later subscribers do not see
        // a connection whose device information is not yet known.
        if (pendingConnected == null) {
            pendingConnected = btConnected;
            LogUtils.debug("cancel BTConnected Event Delivery");
            EventBus.getDefault().cancelEventDelivery(btConnected);
            deviceInfoReceived = false;
            // Short pause before asking the terminal for its information. It blocks the posting
            // thread for 200 ms.
            SystemClock.sleep(200);
            EventBus.getDefault().post(new RequestData(PackageUtils.CMD_DEVICE_GET_INFO, new byte[0]));
        } else if (deviceInfoReceived) {
            LogUtils.debug("appVer {},firmwareVer {}", ConnSession.getInstance().getAppVersion(), ConnSession.getInstance().getFirmwareVersion());
            // Builds a run of 17 'F' characters. An app version that contains this run, ignoring
            // case, is treated like an empty one.
            String f = "";
            for (int i = 0; i < 17; i++) {
                f += "F";
            }
            Event.BTConnected sent = pendingConnected;
            // A replacement event is built only when the version is empty or contains that run and
            // the session reports separate upgrades. It keeps the same name and address and passes
            // true as the third argument, which the log marks as entering upgrade state.
            if ((TextUtils.isEmpty(ConnSession.getInstance().getAppVersion())
                    || ConnSession.getInstance().getAppVersion().toUpperCase().contains(f))
                    && ConnSession.getInstance().isUpgradeSeparately()) {
                LogUtils.debug("无应用，进入升级状态");
                sent = new Event.BTConnected(pendingConnected.getDevName(), pendingConnected.getDevAddr(), true);
            }
            // Cleared before delivery so that the next BTConnected starts a fresh handshake.
            pendingConnected = null;
            if (operateListener != null) {
                Event.BTConnected finalSent = sent;
                // Hops to the main looper because this handler runs on whatever thread posted the
                // event.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        operateListener.onReceiveDeviceConnected(finalSent);
                    }
                });
            }
        } else {
            // A repost that arrives without device information is discarded: its delivery is
            // cancelled and a DisConnect for the current connect type is posted.
            LogUtils.error("未获取到设备信息，丢弃");
            pendingConnected = null;
            EventBus.getDefault().cancelEventDelivery(btConnected);
            EventBus.getDefault().post(new Event.DisConnect(ConnSession.getInstance().getConnectType()));
        }
    }

    /**
     * Records the terminal's identity in ConnSession on every DeviceInfo, but only the first
     * DeviceInfo per connection drives the handshake.
     */
    public void onEvent(DeviceInfo deviceInfo) {
        LogUtils.debug("OnReceive DeviceInfo,sn:{}", (deviceInfo != null ? deviceInfo.getSn() : "deviceInfo is null"));
        if (deviceInfo != null) {
            String firmwareVersion = deviceInfo.getFirmwareVersion();
            LogUtils.debug("firmwareVersion:{}", firmwareVersion);
            if (!TextUtils.isEmpty(firmwareVersion)) {
                Event.ConnectMachine machine;
                String version = firmwareVersion.toLowerCase();
                // Maps version substrings to a model, and the first match wins. For example,
                // "V9C-1.0" lowercases to "v9c-1.0" and becomes K200.
                if (version.contains("v9a") || version.contains("v9c") || version.contains("v98") || version.contains("v9f") || version.contains("va0") || version.contains("va7")) {
                    machine = Event.ConnectMachine.K200;
                } else if (version.contains("v9b")) {
                    machine = Event.ConnectMachine.K200S;
                } else if (version.contains("v60")) {
                    machine = Event.ConnectMachine.K100;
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
                // Takes characters 1 and 2 of the lowercased version, so "v9c-1.0" gives "9c". A
                // version shorter than three characters throws StringIndexOutOfBoundsException.
                ConnSession.getInstance().setMachineCode(version.substring(1, 3));

                ConnSession.getInstance().setBluetoothType(deviceInfo.getBluetoothType());
                ConnSession.getInstance().setPbocType(deviceInfo.getPbocType());
                ConnSession.getInstance().setFirmwareDownType(deviceInfo.getFirmwareDownType());
                ConnSession.getInstance().setFirmwareDownSize(deviceInfo.getFirmwareDownSize());

            }
            // Set even when the firmware version is empty, so the empty value is seen by the check
            // below.
            ConnSession.getInstance().setAppVersion(deviceInfo.getAppVersion());
            ConnSession.getInstance().setFirmwareVersion(deviceInfo.getFirmwareVersion());

            if (!deviceInfoReceived) {
                deviceInfoReceived = true;

                LogUtils.debug("Cancel DeviceInfo event");
                // Cancelled so that subscribers after this one do not receive the handshake's own
                // DeviceInfo.
                EventBus.getDefault().cancelEventDelivery(deviceInfo);
                // The three outcomes are exclusive. No firmware version forces a disconnect. A
                // pending reboot resumes the download instead of reporting a connection. Otherwise
                // the stashed event is reposted for its second pass.
                if (TextUtils.isEmpty(ConnSession.getInstance().getFirmwareVersion())) {
                    LogUtils.debug("获取不到版本号，强制连接失败");
                    pendingConnected = null;
                    EventBus.getDefault().post(new Event.DisConnect(ConnSession.getInstance().getConnectType()));
                } else if (ConnSession.getInstance().isWaitingForReboot()) {
                    pendingConnected = null;
                    LogUtils.debug("升级等待重启中");
                    EventBus.getDefault().post(new InnerEvent.ResumeDownloadEvent());
                } else {
                    LogUtils.debug("Delivery BTConnected event");
                    EventBus.getDefault().post(pendingConnected);
                    // App versions containing "9F" or "A0" get a time-sync command right after the
                    // connected event is released.
                    if (!TextUtils.isEmpty(ConnSession.getInstance().getAppVersion())
                            && (ConnSession.getInstance().getAppVersion().toUpperCase().contains("9F")
                            || ConnSession.getInstance().getAppVersion().toUpperCase().contains("A0"))) {
                        LogUtils.debug("发送同步时间指令");
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        String[] datetime = df.format(new Date()).split("-");
                        // Fourteen bytes: the 8 ASCII digits of yyyyMMdd followed by the 6 digits
                        // of HHmmss, obtained by splitting the formatted string at the dash.
                        byte[] date = new byte[14];
                        System.arraycopy(datetime[0].getBytes(), 0, date, 0, 8);
                        System.arraycopy(datetime[1].getBytes(), 0, date, 8, 6);
                        EventBus.getDefault().post(new RequestData(PackageUtils.CMD_SET_DEVICE_TIME, date));
                    }
                }
            } else {
                LogUtils.debug("蓝牙已连接，这里不处理获取信息处理");
            }
        }
    }

    public void onEventMainThread(Event.Connecting connecting) {
        LogUtils.debug("onReceive service connecting ...");
    }

    /**
     * A disconnect always ends any handshake in progress by clearing both static fields.
     */
    public void onEvent(Event.Disconnected disconnected) {
        LogUtils.debug("onReceive service disconnect!");
        pendingConnected = null;
        deviceInfoReceived = false;
        // While the device is waiting for a reboot, the disconnect is expected. The session is
        // marked not connected and the event is cancelled, so the listener never hears of it.
        if (ConnSession.getInstance().isWaitingForReboot()) {
            LogUtils.debug("Cancel Delivery BTDisConnected event");
            ConnSession.getInstance().setIsConnected(false);
            EventBus.getDefault().cancelEventDelivery(disconnected);
        } else {
            if (operateListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        operateListener.onReceiveDeviceDisConnected(disconnected);
                    }
                });
            }
        }
    }

}
