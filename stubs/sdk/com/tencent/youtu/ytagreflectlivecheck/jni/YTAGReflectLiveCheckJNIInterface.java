// Stand-in for the YouTu reflect live check's native bridge (native library, not available here): its log hook.
package com.tencent.youtu.ytagreflectlivecheck.jni;

public final class YTAGReflectLiveCheckJNIInterface {
    private static IYtLoggerListener logger;

    private YTAGReflectLiveCheckJNIInterface() {
    }

    public static void setLoggerListener(IYtLoggerListener listener) {
        logger = listener;
    }

    public static void log(String tag, String msg) {
        if (logger != null) {
            logger.log(tag, msg);
        }
    }

    public interface IYtLoggerListener {
        void log(String tag, String msg);
    }
}
