/*
 * Argument-free callback whose only event is onDelayCalc, raised by its caller.
 */
package com.tencent.cloud.huiyansdkface.facelight.process.callback;

public interface DelayCalcCallback {
    void onDelayCalc();
}
