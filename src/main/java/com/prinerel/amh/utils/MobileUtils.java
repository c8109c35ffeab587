/*
 * Gathers device details reported at login: a local IPv4 address, a device identifier, the model
 * and OS release, and a UUID built from those identifiers. Every method returns a string and never
 * null. Failures are logged and replaced with an empty string, or with the ANDROID_ID fallback.
 */
package com.prinerel.amh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 登录时上报的设备信息
 */
public class MobileUtils {

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when none
     * exists or enumeration fails.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, even when they are the only ones present.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            MyLog.e("getIPAddress: " + e);
        }
        return "";
    }

    // Android 10 起第三方应用拿不到 IMEI，改用 ANDROID_ID
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw a SecurityException or return null, depending on
                // permission and system version. Both cases end in the ANDROID_ID fallback.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            MyLog.e("getIMEI: " + e);
        }
        return TextUtils.isEmpty(imei) ? androidId(context) : imei;
    }

    public static String getHandSetInfo() {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    public static String getMyUUID(Context context) {
        String androidId = androidId(context);
        String deviceId = getIMEI(context);
        // Combines hashes, not raw values. The high 64 bits come from the ANDROID_ID hash, and the
        // low bits mix the device id hash with the model hash. Equal inputs give the same UUID on
        // every call.
        UUID uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | Build.MODEL.hashCode());
        return uuid.toString();
    }

    @SuppressLint("HardwareIds")
    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so getIMEI and getMyUUID never hash null.
        return id == null ? "" : id;
    }
}
