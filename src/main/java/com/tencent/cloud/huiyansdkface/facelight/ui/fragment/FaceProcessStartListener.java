/*
 * Listens for the start of a face process. A successful start is only logged. A failed start's
 * code, message and detail are dropped by this listener.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.process.FaceProcess;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class FaceProcessStartListener implements FaceProcess.FaceProcessListener {


    final FaceLightFragment fragment;

    @Override
    public final void onStartFailed(final int code, final String message, final String detail) {
    }

    FaceProcessStartListener(final FaceLightFragment faceLightFragment) {
        fragment = faceLightFragment;
    }

    @Override
    public final void onStartSuccess() {
        WLogger.d(FaceLightFragment.TAG, "start success!");
    }

}
