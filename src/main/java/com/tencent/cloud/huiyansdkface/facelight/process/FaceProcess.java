/*
 * Contract for starting frame processing; start reports through the listener either a failure,
 * with code, message and detail, or a success.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * Face processing of the camera frames.
 */
public interface FaceProcess {
    void start(FaceProcessListener listener);

    interface FaceProcessListener {
        void onStartFailed(int code, String message, String detail);

        void onStartSuccess();
    }
}
