/*
 * Microphone settings used by VideoEncoder for capture and for its AAC track. At 16 kHz mono
 * 16-bit, one 2048-byte read covers 64 ms.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Audio capture: 16 kHz mono 16-bit PCM, read 2048 bytes (1024 samples) at a time.
 */
public final class AudioConfig {
    public int source = MediaRecorder.AudioSource.MIC;
    public int sampleRate = 16000;
    public int channel = AudioFormat.CHANNEL_IN_MONO;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public int readSize = 2048;
}
