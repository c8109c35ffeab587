/*
 * Thin static wrappers over WLogger; error builds its message with String.format and appends the
 * throwable's string form when a throwable is given.
 */
package com.tencent.cloud.huiyansdkface.camera.log;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public final class Log2 {
    private Log2() {
    }

    public static void info(String tag, String msg) {
        WLogger.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        WLogger.d(tag, msg);
    }

    public static void error(String tag, Throwable t, String format, Object... args) {
        // A null throwable adds nothing, so the log line is only the formatted text.
        WLogger.e(tag, String.format(format, args) + (t == null ? "" : " " + t));
    }
}
