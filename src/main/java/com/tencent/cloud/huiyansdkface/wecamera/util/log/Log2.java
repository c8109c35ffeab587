/*
 * A logging switch for the camera code: each message goes to WLogger.d unless the level is NONE.
 */
package com.tencent.cloud.huiyansdkface.wecamera.util.log;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public final class Log2 {
    /**
     * Static and starts at DEBUG, so setLogLevel affects every caller at once.
     */
    private static LogLevel level = LogLevel.DEBUG;

    private Log2() {
    }

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void log(String tag, String msg) {
        if (level != LogLevel.NONE) {
            WLogger.d(tag, msg);
        }
    }
}
