/*
 * Routes the outcome of a face process to the fragment. A failure goes to handleProcessResult with
 * success false, no payload and the error. A success ignores its payload and calls
 * onProcessSuccess. A network retry tip does nothing.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.provider.ProcessCallback;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceInnerError;

final class FaceProcessCallback implements ProcessCallback {

    final FaceLightFragment fragment;

    FaceProcessCallback(final FaceLightFragment faceLightFragment) {
        fragment = faceLightFragment;
    }

    @Override
    public final void onFailed(final WbFaceInnerError error) {
        FaceLightFragment.handleProcessResult(fragment, false, null, error);
    }

    @Override
    public final void onSuccess(final Object obj) {
        fragment.onProcessSuccess();
    }

    @Override
    public final void onUiNetworkRetryTip() {
    }
}
