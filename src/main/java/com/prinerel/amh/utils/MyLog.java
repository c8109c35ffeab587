/*
 * Logs under one fixed tag when debugging is on, and splits long text across several log lines.
 */
package com.prinerel.amh.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    private static final String TAG = "amh";
    /**
     * A compile-time true, so every logging call below is always emitted.
     */
    private static final boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    // logcat 单条有长度限制，分段打印
    public static void longMsg(String tag, String msg) {
        if (!isDebug || msg == null) {
            return;
        }
        // Each chunk is at most 3000 characters, e.g. a 7000-character message prints as 3000,
        // 3000 and 1000.
        int max = 3000;
        for (int i = 0; i < msg.length(); i += max) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + max)));
        }
    }
}
