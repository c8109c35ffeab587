package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.tencent.cloud.huiyansdkface.facelight.provider.WbWillVideoEncodeFinishCallback;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * The will video: an H.264 MediaCodec feeding an MP4 MediaMuxer (the encode passes are
 * VideoEncodeRunnable), plus the microphone input handed to an EncoderDataListener.
 */
public final class VideoEncoder {
    public static int frameWidth;
    public static int frameHeight;

    public volatile boolean prepared;
    public volatile boolean encoding;
    public volatile boolean stopping;
    public boolean keyFrameWritten;
    public int inputFrameCount;
    public long startTimestamp;
    public final ConcurrentLinkedQueue<EncodeFrame> frameQueue = new ConcurrentLinkedQueue<>();
    public final Object frameLock = new Object();
    public CountDownLatch frameLatch;
    public final YuvConverter yuvConverter = new YuvConverter();
    public byte[] convertBuffer;
    public int targetFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public int targetWidth;
    public int targetHeight;
    public int targetRotation;
    public MediaCodec mediaCodec;
    public MediaMuxer mediaMuxer;
    public int videoTrackIndex = -1;

    private final WbWillVideoEncodeFinishCallback finishCallback;
    private File outputFile;
    private boolean muxerStarted;
    private Thread audioThread;

    public VideoEncoder(WbWillVideoEncodeFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /** Sets up codec and muxer for width x height NV21 frames turned by rotation degrees. */
    public boolean prepare(String path, int width, int height, int rotation) throws Exception {
        frameWidth = width;
        frameHeight = height;
        boolean turned = rotation == 90 || rotation == 270;
        targetWidth = turned ? height : width;
        targetHeight = turned ? width : height;
        targetRotation = rotation;
        convertBuffer = new byte[targetWidth * targetHeight * 3 / 2];
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, targetFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, targetWidth * targetHeight * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        outputFile = new File(path);
        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        prepared = true;
        encoding = true;
        return true;
    }

    /** Reads the microphone on its own thread until input stops. */
    public void startAudio(final AudioConfig config, final EncoderDataListener listener) {
        audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int min = AudioRecord.getMinBufferSize(config.sampleRate, config.channel, config.encoding);
                AudioRecord record = new AudioRecord(config.source, config.sampleRate, config.channel,
                        config.encoding, Math.max(min, config.readSize * 2));
                try {
                    record.startRecording();
                    byte[] buffer = new byte[config.readSize];
                    while (!stopping) {
                        int n = record.read(buffer, 0, buffer.length);
                        if (n == buffer.length) {
                            listener.onAudioData(buffer.clone());
                        } else if (n < 0) {
                            WLogger.e("VideoEncoder", "audio read error " + n);
                            break;
                        }
                    }
                    record.stop();
                } catch (Exception e) {
                    WLogger.e("VideoEncoder", "audio record failed: " + e);
                } finally {
                    record.release();
                }
            }
        }, "will-audio");
        audioThread.start();
    }

    public void queueFrame(byte[] nv21, long timestamp) {
        if (!encoding || stopping) {
            return;
        }
        frameQueue.add(new EncodeFrame(nv21.clone(), timestamp));
        synchronized (frameLock) {
            if (frameLatch != null) {
                frameLatch.countDown();
            }
        }
    }

    public ByteBuffer getInputBuffer(MediaType type, int index) {
        return mediaCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(MediaType type, int index) {
        return mediaCodec.getOutputBuffer(index);
    }

    public void addTrack(MediaType type, MediaFormat format) {
        synchronized (mediaMuxer) {
            videoTrackIndex = mediaMuxer.addTrack(format);
            mediaMuxer.start();
            muxerStarted = true;
        }
    }

    /** No more frames or audio; an encode pass waiting for a frame is let go. */
    public void stopInput() {
        stopping = true;
        synchronized (frameLock) {
            if (frameLatch != null) {
                frameLatch.countDown();
            }
        }
    }

    /** Ends encoding; with finish the written video goes to the finish callback, else it is dropped. */
    public void stopEncode(boolean finish) {
        if (!prepared) {
            return;
        }
        prepared = false;
        encoding = false;
        try {
            if (finish && muxerStarted) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index;
                while ((index = mediaCodec.dequeueOutputBuffer(info, 0)) >= 0) {
                    ByteBuffer out = mediaCodec.getOutputBuffer(index);
                    if (out != null && keyFrameWritten && info.size > 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        synchronized (mediaMuxer) {
                            mediaMuxer.writeSampleData(videoTrackIndex, out, info);
                        }
                    }
                    mediaCodec.releaseOutputBuffer(index, false);
                }
            }
            mediaCodec.stop();
            mediaCodec.release();
            if (muxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
        } catch (Exception e) {
            WLogger.e("VideoEncoder", "stop encode failed: " + e);
            finish = false;
        }
        if (finish && keyFrameWritten) {
            if (finishCallback != null) {
                finishCallback.onEncodingComplete(outputFile);
            }
        } else {
            outputFile.delete();
        }
    }

    public static final class EncodeFrame {
        public final byte[] data;
        public final long timestamp;

        public EncodeFrame(byte[] data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
    }

    public enum MediaType {
        VideoType
    }

    public interface EncoderDataListener {
        void onAudioData(byte[] data);
    }
}
