/*
 * Receives mute changes, volume levels, and a result code when volume detection ends.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

public interface VolumeListener {
    void onMuteStateChanged(boolean mute);

    /** 1 = overall timeout, 2 = silence after speech. */
    void onVolumeDetectFinished(int result);

    void onVolumeChanged(double volume);
}
