package com.dorvovan.common;

import android.util.Log;

/** The SDK's log, with {} placeholders filled in order. */
public class LogUtils {
    private static final String TAG = "dorvovan";

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = fmt.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(fmt, from, at).append(arg);
            from = at + 2;
        }
        return sb.append(fmt.substring(from)).toString();
    }
}
