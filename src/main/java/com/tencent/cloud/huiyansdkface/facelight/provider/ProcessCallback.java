/*
 * Outcome callback: success with a result, failure with an error, or a retry tip.
 */
package com.tencent.cloud.huiyansdkface.facelight.provider;

public interface ProcessCallback {
    void onSuccess(Object result);

    void onFailed(WbFaceInnerError error);

    void onUiNetworkRetryTip();
}
