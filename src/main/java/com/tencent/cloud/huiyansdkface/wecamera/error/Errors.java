/*
 * A process-wide error sink: report logs every error through Log2, then forwards it to the single
 * registered ErrorCallback, if any.
 */
package com.tencent.cloud.huiyansdkface.wecamera.error;

import com.tencent.cloud.huiyansdkface.wecamera.util.log.Log2;

/**
 * Hands camera errors to the one error callback set for all cameras.
 */
public final class Errors {
    /**
     * Static, so the last setErrorCallback wins for all cameras; setting null stops delivery.
     */
    private static ErrorCallback callback;

    private Errors() {
    }

    public static void setErrorCallback(ErrorCallback errorCallback) {
        callback = errorCallback;
    }

    public static void report(int code, String message) {
        // Logged before the null check, so errors are still logged (unless Log2 is at NONE) when
        // no callback is set.
        Log2.log("WeCameraError", code + " " + message);
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
