/*
 * The receiver of camera error codes and messages, registered through Errors.setErrorCallback.
 */
package com.tencent.cloud.huiyansdkface.wecamera.error;

public interface ErrorCallback {
    void onError(int code, String message);
}
