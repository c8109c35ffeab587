/*
 * Holds a process-wide switch, off by default, that gates error output to Android's log.
 * EMASMANServiceImpl also reports this switch to the analytics SDK.
 */
package com.alibaba.android.emas.man.util;

import android.util.Log;

public class LogUtil {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
