/*
 * Holds the state of one speech-volume check: threshold, timeouts, sample and mute counts for each
 * window, and the mute flags. The recorder's audio callback updates this state directly. finish
 * reports a result to the listener once.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public final class VolumeDetector {


    public boolean isMute;
    public boolean firstMute;
    public boolean hasMuted;
    public boolean finished;
    public long startTime;
    double threshold;
    long timeoutMs;
    private int result;
    int sampleCount;
    int muteCount;
    VolumeDetectorListener listener;
    long muteTimeoutMs;
    long muteStartTime;
    public static int CHECK_PERIOD;
    public static int MUTE_THRESHOLD;

    public VolumeDetector(final double threshold, final long timeoutMs, final long muteTimeoutMs, final VolumeDetectorListener listener) {
        super();
        isMute = true;
        firstMute = true;
        hasMuted = false;
        finished = false;
        result = 0;
        this.threshold = threshold;
        this.timeoutMs = timeoutMs;
        this.muteTimeoutMs = muteTimeoutMs;
        this.listener = listener;
    }

    /**
     * Marks the detector finished without calling the listener and clears the counters, so later
     * audio is not judged and finish only logs.
     */
    public final void reset() {
        finished = true;
        sampleCount = 0;
        isMute = true;
        muteCount = 0;
    }

    /**
     * Only the first call takes effect: it stores the result, passes it on and drops the listener.
     * The recorder uses 1 for a timeout or audio error and 2 for a long silence.
     */
    public final void finish(final int result) {
        if (!finished) {
            WLogger.i("VolumeDetector", "detect finish:".concat(String.valueOf(result)));
            finished = true;
            this.result = result;
            if (listener != null) {
                listener.onDetectFinished(this.result);
                listener = null;
            }
        } else {
            WLogger.w("VolumeDetector", "already finish detect!");
        }
    }

    static {
        // Mute is judged in windows of 3 samples; a window with at least 2 quiet samples counts as
        // muted.
        VolumeDetector.CHECK_PERIOD = 3;
        VolumeDetector.MUTE_THRESHOLD = 2;
    }

    public interface VolumeDetectorListener
    {
        void onDetectFinished(int p0);

        void onMuteChanged(boolean p0);
    }
}
