/*
 * Reads two hardware identifiers through the telephony and Wi-Fi system services. A missing
 * service, missing connection info or null value becomes an empty string, so callers never receive
 * null from either method.
 */
package com.selrelia.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 读取设备的 IMEI 与 MAC
 */
public class PnrPhoneConfigUtils {

    /**
     * IMEI (或 MEID/ESN); 没有权限时抛出 SecurityException, 由调用方处理
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // getSystemService can return null on a device without telephony, and the ternary below
        // handles that case.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm == null ? null : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    /**
     * WiFi 网卡的 MAC 地址
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        // The application context is used to get the Wi-Fi manager; the ternaries turn a missing
        // manager or missing connection info into an empty result.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
