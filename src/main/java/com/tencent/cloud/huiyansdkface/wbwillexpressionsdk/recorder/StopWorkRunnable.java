/*
 * Runs on the encode thread to end a normal recording. It calls stopEncode(true) on the recorder's
 * encoder, or only logs when there is no encoder. stopRecord queues it right after stopInput.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public final class StopWorkRunnable implements Runnable {


    final WbVideoAudioRecorder videoAudioRecorder;

    public StopWorkRunnable(final WbVideoAudioRecorder wbVideoAudioRecorder) {
        super();
        videoAudioRecorder = wbVideoAudioRecorder;
    }

    @Override
    public final void run() {
        WLogger.d("WbVideoAudioRecorder", "stopWork singleVideoEncodeThreadExecutor run");
        if (videoAudioRecorder.videoEncoder != null) {
            // Passes true here, where cancelRecord passes false.
            videoAudioRecorder.videoEncoder.stopEncode(true);
        }
        else {
            WLogger.d("WbVideoAudioRecorder", "stopWork video Encoder =null");
        }
    }

}
