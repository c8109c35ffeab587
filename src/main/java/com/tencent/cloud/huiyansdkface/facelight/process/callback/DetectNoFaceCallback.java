/*
 * Argument-free callback raised when no face is detected during the live phase.
 */
package com.tencent.cloud.huiyansdkface.facelight.process.callback;

public interface DetectNoFaceCallback {
    void onDetectNoFaceInFaceLive();
}
