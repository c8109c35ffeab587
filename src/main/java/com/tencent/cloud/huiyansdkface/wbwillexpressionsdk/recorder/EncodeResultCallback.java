/*
 * Receives the result of preparing the video encoder and passes it on. The encode callback learns
 * whether the start succeeded. On success the recorder's videoEncodeStarted flag is set, and only
 * then does onPreviewFrame queue frames for encoding.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncodeCallback;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.thread.SingleThreadExecutor;

public final class EncodeResultCallback implements SingleThreadExecutor.ResultCallback {

    final WbVideoAudioRecorder videoAudioRecorder;
    final VideoEncodeCallback videoEncodeCallback;

    public EncodeResultCallback(final WbVideoAudioRecorder wbVideoAudioRecorder, final VideoEncodeCallback videoEncodeCallback) {
        videoAudioRecorder = wbVideoAudioRecorder;
        this.videoEncodeCallback = videoEncodeCallback;
    }

    @Override
    public final void onResult(final Object result) {
        // result must be a non-null Boolean, and the flag is set only after the callback is told.
        if ((boolean)result) {
            videoEncodeCallback.onEncodeStarted(true);
            videoAudioRecorder.videoEncodeStarted = true;
        }
        else {
            // On failure the flag is left unchanged, so preview frames stay unqueued.
            videoEncodeCallback.onEncodeStarted(false);
        }
    }

}
