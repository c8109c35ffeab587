/*
 * Argument-free callback telling its receiver that an encoding has finished.
 */
package com.tencent.cloud.huiyansdkface.facelight.process.callback;

public interface EncodeFinishCallback {
    void onEncodeFinish();
}
