/*
 * Runs one recording session. startRecord creates the audio buffer, volume detector and video
 * encoder, prepares the encoder on the encode thread and starts audio capture. After prepare
 * succeeds, onPreviewFrame queues each camera frame plus one encode pass. Each audio chunk is
 * measured for volume, feeds the detector whose result goes to the volume listener, and is
 * appended to the audio buffer while recording. stopRecord drains and finishes the video.
 * cancelRecord drops the audio, calls stopEncode(false) and shuts the executor down.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbWillVideoEncodeFinishCallback;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.AudioBuffer;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.AudioConfig;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncodeCallback;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncoder;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VolumeListener;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.thread.SingleThreadExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * Routes audio buffers to volume detection and to an in-memory audio copy (which the video encoder
 * puts into the video at its end), and stops the video encoder on cancel.
 */
public final class WbVideoAudioRecorder {


    public VideoEncoder videoEncoder;
    public VolumeListener volumeListener;
    public boolean recordAudio;
    public AudioConfig audioConfig;

    public String outputPath;

    /**
     * volatile, so a clear made in stopRecord or cancelRecord is seen on the audio callback's next
     * read.
     */
    public volatile boolean detectVolume;

    public VolumeDetector volumeDetector;
    public AudioBuffer audioBuffer;

    /**
     * Set by EncodeResultCallback when prepare succeeds and cleared by cancelRecord. While it is
     * false no frames are queued and encode passes return at once.
     */
    public boolean videoEncodeStarted;

    public VolumeDetector.VolumeDetectorListener volumeCallback;
    public VideoEncoder.EncoderDataListener audioDataCallback;

    public WbVideoAudioRecorder() {
        super();
        audioConfig = new AudioConfig();
        volumeCallback = new VolumeDetector.VolumeDetectorListener() {


            @Override
            public final void onMuteChanged(final boolean mute) {
                volumeListener.onMuteStateChanged(mute);
            }

            @Override
            public final void onDetectFinished(final int result) {
                // By this point finish has already marked the detector finished; reset also clears
                // its counters and mute flag.
                volumeDetector.reset();
                volumeListener.onVolumeDetectFinished(result);
            }
        };
        audioDataCallback = new VideoEncoder.EncoderDataListener() {

            @Override
            public final void onAudioError() {
                // Without a microphone no answer can come: detection ends as on timeout.
                endOnTimeout();
            }


            @Override
            public final void onAudioData(final byte[] audioData) {
                if (detectVolume) {
                    // Each chunk must hold at least 2048 bytes. Only those 1024 samples are
                    // measured.
                    double sum = 0.0;
                    // 16-bit little-endian PCM samples
                    for (int i = 0; i < 2048; i += 2) {
                        // Example: bytes 0x10, 0x27 give 0x2710 = 10000. Bytes 0xF0, 0xD8 give
                        // 55536, folded to 65535 - 55536 = 9999, the magnitude of -10000 less one.
                        int sample = (audioData[i] & 0xFF) + ((audioData[i + 1] & 0xFF) << 8);
                        if (sample >= 32768) {
                            sample = 65535 - sample;
                        }
                        sum += Math.abs(sample);
                    }
                    // sum / 4096 is a quarter of the mean magnitude, and the +1 keeps silence at
                    // 0. Example: every sample at 4000 gives sum 4,096,000, then 1000, then 10 *
                    // log10(1001), about 30.
                    final double volume = Math.log10(sum / 2048.0 / 2.0 + 1.0) * 10.0;
                    volumeListener.onVolumeChanged(volume);
                    final VolumeDetector volumeDetector = WbVideoAudioRecorder.this.volumeDetector;
                    // Time is measured from the startTime set in startRecord. A timeoutMs of 0 or
                    // less turns this check off in the condition below.
                    final boolean timedOut = System.currentTimeMillis() - volumeDetector.startTime >= volumeDetector.timeoutMs;
                    // endOnTimeout takes this same lock, so the timer path and the audio path
                    // cannot both finish the detector at once.
                    synchronized (WbVideoAudioRecorder.this) {
                    if (!volumeDetector.finished && volumeDetector.timeoutMs > 0L && timedOut) {
                        volumeDetector.finish(1);
                    }
                    else {
                        // Each chunk counts as three samples of the same volume, and counting
                        // stops as soon as the detector finishes.
                        for (int j = 0; j < 3 && !volumeDetector.finished; ++j) {
                            ++volumeDetector.sampleCount;
                            // With CHECK_PERIOD 3, samples 1, 4, 7 and so on open a window and
                            // clear muteCount, and samples 3, 6, 9 and so on close and judge it.
                            // One chunk fills exactly one window.
                            final boolean periodStart = volumeDetector.sampleCount % VolumeDetector.CHECK_PERIOD == 1;
                            if (periodStart) {
                                volumeDetector.muteCount = 0;
                            }
                            final boolean loudEnough = volume >= volumeDetector.threshold;
                            if (!loudEnough) {
                                ++volumeDetector.muteCount;
                            }
                            if (volumeDetector.sampleCount % VolumeDetector.CHECK_PERIOD == 0) {
                                // All three samples in a window share one volume, so muteCount is
                                // 0 or 3 here. A window is therefore muted exactly when that
                                // chunk's volume is below the threshold.
                                if (volumeDetector.muteCount >= VolumeDetector.MUTE_THRESHOLD) {
                                    WLogger.d("VolumeDetector", "isMute==true");
                                    // Going from loud to muted starts the silence clock.
                                    if (!volumeDetector.isMute) {
                                        volumeDetector.muteStartTime = System.currentTimeMillis();
                                    }
                                    else {
                                        // The session's first muted window also starts the clock,
                                        // because isMute begins true.
                                        if (volumeDetector.firstMute) {
                                            volumeDetector.muteStartTime = System.currentTimeMillis();
                                            volumeDetector.firstMute = false;
                                        }
                                        // Silence ends detection only after at least one loud
                                        // window (hasMuted), and only once it has lasted longer
                                        // than muteTimeoutMs.
                                        if (volumeDetector.hasMuted && System.currentTimeMillis() - volumeDetector.muteStartTime > volumeDetector.muteTimeoutMs) {
                                            volumeDetector.finish(2);
                                        }
                                    }
                                    volumeDetector.isMute = true;
                                }
                                else {
                                    WLogger.d("VolumeDetector", "isMute==false");
                                    volumeDetector.isMute = false;
                                    // Set on any loud window; it enables the silence timeout
                                    // above.
                                    volumeDetector.hasMuted = true;
                                }
                                final boolean mute = volumeDetector.isMute;
                                // finish drops the listener, so no mute change is reported after a
                                // result.
                                if (volumeDetector.listener != null) {
                                    volumeDetector.listener.onMuteChanged(mute);
                                }
                            }
                        }
                    }
                    }
                }
                // Audio is kept whether or not volume detection is on. It needs recordAudio and a
                // buffer, and cancelRecord clears both.
                final AudioBuffer buffer = audioBuffer;
                if (recordAudio && buffer != null) {
                    ByteArrayOutputStream stream = buffer.outputStream;
                    if (stream == null) {
                        // The stream is created on the first chunk; cancelRecord closes it and
                        // sets it back to null.
                        stream = new ByteArrayOutputStream();
                        buffer.outputStream = stream;
                    }
                    try {
                        stream.write(audioData);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Starts recording: the encoder is prepared on the encode thread (the result goes to
     * encodeCallback), audio is read, buffered and checked for speech and silence.
     */
    public final void startRecord(final String outputPath, final int width, final int height,
                                  final double threshold, final long timeoutMs, final long muteTimeoutMs,
                                  final VolumeListener listener, final VideoEncodeCallback encodeCallback,
                                  final WbWillVideoEncodeFinishCallback finishCallback) {
        WLogger.i("WbVideoAudioRecorder", "startRecord");
        this.outputPath = outputPath;
        volumeListener = listener;
        audioBuffer = new AudioBuffer();
        // Each recording gets a new detector, with the shared volumeCallback as its listener.
        volumeDetector = new VolumeDetector(threshold, timeoutMs, muteTimeoutMs, volumeCallback);
        volumeDetector.startTime = System.currentTimeMillis();
        final VideoEncoder encoder = new VideoEncoder(finishCallback);
        encoder.audioBuffer = audioBuffer;
        videoEncoder = encoder;
        // Both flags are set before audio starts, so the very first chunk is measured and
        // buffered.
        recordAudio = true;
        detectVolume = true;
        SingleThreadExecutor.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Runs on the encode thread and reads the angle from Param again. Its Boolean
                // result goes to EncodeResultCallback.
                return encoder.prepare(WbVideoAudioRecorder.this.outputPath, width, height, Integer.parseInt(Param.getRolateInfo()));
            }
        }, new EncodeResultCallback(this, encodeCallback));
        // Audio starts right away, without waiting for the encoder's prepare to finish.
        encoder.startAudio(audioConfig, audioDataCallback);
        // The daemon Timer fires once after timeoutMs and does nothing if detection has already
        // ended or been stopped.
        if (timeoutMs > 0L) {
            // The timeout holds also while no audio comes.
            new Timer("will-timeout", true).schedule(new TimerTask() {
                @Override
                public void run() {
                    endOnTimeout();
                }
            }, timeoutMs);
        }
    }

    /**
     * Finishes detection with result 1 at most once. It shares the audio callback's lock and does
     * nothing after stop or cancel has cleared detectVolume.
     */
    private synchronized void endOnTimeout() {
        final VolumeDetector detector = volumeDetector;
        if (detectVolume && detector != null && !detector.finished) {
            detector.finish(1);
        }
    }

    /** Queues one NV21 camera frame and an encode pass for it. */
    public final void onPreviewFrame(final byte[] nv21) {
        if (videoEncoder != null && videoEncodeStarted) {
            // Timestamps are nanoTime values; VideoEncodeRunnable turns them into microseconds
            // from the first frame.
            videoEncoder.queueFrame(nv21, System.nanoTime());
            SingleThreadExecutor.execute(new VideoEncodeRunnable(this));
        }
    }

    /** Ends a normal recording: queued frames are encoded, then the video is finished. */
    public final void stopRecord() {
        WLogger.i("WbVideoAudioRecorder", "stopRecord");
        // Clearing the flags first means audio chunks that still arrive are neither measured nor
        // buffered.
        recordAudio = false;
        detectVolume = false;
        if (videoEncoder != null) {
            videoEncoder.stopInput();
            SingleThreadExecutor.execute(new StopWorkRunnable(this));
        }
    }

    public final void cancelRecord() {
        WLogger.i("WbVideoAudioRecorder", "cancelRecord");
        recordAudio = false;
        detectVolume = false;
        // The buffered audio is thrown away: the stream is closed and set to null, so the
        // encoder's reference to this same AudioBuffer now has no stream.
        final AudioBuffer buffer = audioBuffer;
        if (buffer != null) {
            if (buffer.outputStream != null) {
                try {
                    buffer.outputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                buffer.outputStream = null;
            }
            audioBuffer = null;
        }
        if (volumeDetector != null) {
            // reset marks the detector finished without calling the listener, so a cancel produces
            // no detection result.
            volumeDetector.reset();
        }
        if (videoEncoder != null) {
            videoEncoder.stopInput();
            // stopEncode is queued only if encoding had started. The flag is cleared first, so no
            // more frames are queued and any pending passes return at once.
            if (videoEncodeStarted) {
                videoEncodeStarted = false;
                SingleThreadExecutor.execute(new Runnable() {


                    @Override
                    public final void run() {
                        WLogger.d("WbVideoAudioRecorder", "cancelRecord singleVideoEncodeThreadExecutor run");
                        videoEncoder.stopEncode(false);
                    }
                });
            }
            else {
                WLogger.d("WbVideoAudioRecorder", "isRecordingVideo false,no more stop video encode");
            }
        }
        else {
            WLogger.d("WbVideoAudioRecorder", "cancelRecord video Encoder =null");
        }
        SingleThreadExecutor.shutdown();
    }

    /**
     * Deletes everything inside the folder, depth first, but keeps the folder itself. A null
     * argument, a plain file or an unreadable folder (listFiles returns null) does nothing.
     */
    public final void deleteFolder(final File file) {
        if (file != null) {
            final File[] listFiles = file.listFiles();
            int i = 0;
            if (listFiles != null) {
                while (i < listFiles.length) {
                    final File child = listFiles[i];
                    if (child.isDirectory()) {
                        // The child folder is emptied first because File.delete does not remove a
                        // directory that still has contents.
                        this.deleteFolder(child);
                        try {
                            child.delete();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else if (child.exists()) {
                        try {
                            child.delete();
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    ++i;
                }
            }
        }
    }
}
