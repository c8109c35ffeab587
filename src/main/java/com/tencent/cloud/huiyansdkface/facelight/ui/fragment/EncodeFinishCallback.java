/*
 * Takes the finished will-video file and passes it to the fragment on the UI thread, unless
 * verification has already reached status 9.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.provider.WbWillVideoEncodeFinishCallback;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.io.File;

final class EncodeFinishCallback implements WbWillVideoEncodeFinishCallback {

    final FaceLightFragment fragment;

    EncodeFinishCallback(final FaceLightFragment faceLightFragment) {
        fragment = faceLightFragment;
    }

    @Override
    public final void onEncodingComplete(final File file) {
        // Both the status check and the hand-off are posted to the UI thread, so the status is
        // read when they run, not when encoding finished.
        ThreadOperate.runOnUiThread(new Runnable() {


            @Override
            public final void run() {
                WLogger.d(FaceLightFragment.TAG, "willVideo onEncodingComplete");
                // Status 9 counts as finished, so the file is dropped and the fragment is not
                // called.
                if (fragment.faceVerifyStatus.curStatus == 9) {
                    WLogger.d(FaceLightFragment.TAG, "already finished!return!");
                    return;
                }
                FaceLightFragment.onWillVideoEncoded(fragment, file);
            }
        });
    }

}
