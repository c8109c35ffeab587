/*
 * Sends each ErrorInfo first to the log with its code, message and exception, then forwards only
 * the code and message to the wecamera Errors reporter.
 */
package com.tencent.cloud.huiyansdkface.camera.error;

import com.tencent.cloud.huiyansdkface.camera.log.Log2;

/**
 * Logs a camera error and passes it to the camera's error callback.
 */
public final class Errors {
    private Errors() {
    }

    public static void report(ErrorInfo info) {
        Log2.error("CameraErrors", info.exception, "%d %s", info.code, info.message);
        com.tencent.cloud.huiyansdkface.wecamera.error.Errors.report(info.code, info.message);
    }
}
