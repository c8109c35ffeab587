/*
 * Puts every android.util.Log level behind one static flag, so setEnabled(false) silences all SDK
 * logging at once.
 */
package com.tencent.cloud.huiyansdkface.normal.tools;

import android.util.Log;

/**
 * SDK log: goes to logcat while enabled.
 */
public final class WLogger {
    /**
     * Logging is on until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    private WLogger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
