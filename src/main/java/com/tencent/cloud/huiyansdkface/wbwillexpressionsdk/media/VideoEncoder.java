/*
 * Records the will video in stages. prepare() starts an H.264 encoder and creates the MP4 muxer.
 * queueFrame() adds copies of NV21 frames to frameQueue and signals frameLatch for the encode
 * pass, which shares this object's public state and codec buffers. When the codec reports its
 * output format, addTrack() adds the video track, adds an AAC track if the microphone is
 * recording, and starts the muxer. stopInput() ends all input. stopEncode() drains the codec,
 * encodes the buffered PCM into the audio track, and then delivers or deletes the file.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.tencent.cloud.huiyansdkface.facelight.provider.WbWillVideoEncodeFinishCallback;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * The will video: an H.264 MediaCodec feeding an MP4 MediaMuxer (the encode passes are
 * VideoEncodeRunnable), plus the microphone input handed to an EncoderDataListener, whose
 * recording goes into the video as an AAC track when it ends.
 */
public final class VideoEncoder {
    /**
     * These are static, so the latest prepare() sets them for every instance. They hold the camera
     * frame size before rotation.
     */
    public static int frameWidth;
    public static int frameHeight;

    /**
     * prepared stops stopEncode from running twice. encoding and stopping gate queueFrame, and the
     * audio thread polls stopping.
     */
    public volatile boolean prepared;
    public volatile boolean encoding;
    public volatile boolean stopping;
    /**
     * Gates both what stopEncode drains into the muxer and whether the file is kept: with no key
     * frame written, the output is deleted.
     */
    public boolean keyFrameWritten;
    public int inputFrameCount;
    public long startTimestamp;
    /**
     * Each queued frame holds its own copy of the bytes, so the caller may reuse its buffer once
     * queueFrame returns.
     */
    public final ConcurrentLinkedQueue<EncodeFrame> frameQueue = new ConcurrentLinkedQueue<>();
    /**
     * queueFrame and stopInput count frameLatch down only while holding this lock; a null latch
     * means the signal is skipped.
     */
    public final Object frameLock = new Object();
    public CountDownLatch frameLatch;
    public final YuvConverter yuvConverter = new YuvConverter();
    public byte[] convertBuffer;
    /**
     * Defaults to NV12. YuvConverter writes I420 only when this is COLOR_FormatYUV420Planar.
     */
    public int targetFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public int targetWidth;
    public int targetHeight;
    public int targetRotation;
    public MediaCodec mediaCodec;
    public MediaMuxer mediaMuxer;
    public int videoTrackIndex = -1;

    /** The recorded microphone audio, put into the video as an AAC track when it ends. */
    public AudioBuffer audioBuffer;

    private final WbWillVideoEncodeFinishCallback finishCallback;
    private File outputFile;
    private boolean muxerStarted;
    private Thread audioThread;
    private AudioConfig audioConfig;
    private volatile boolean audioStarted;
    private MediaCodec audioCodec;
    private int audioTrackIndex = -1;

    public VideoEncoder(WbWillVideoEncodeFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /** Sets up codec and muxer for width x height NV21 frames turned by rotation degrees. */
    public boolean prepare(String path, int width, int height, int rotation) throws Exception {
        // A 90 or 270 rotation swaps the sides, so 640x480 at 90 is encoded as 480x640.
        frameWidth = width;
        frameHeight = height;
        boolean turned = rotation == 90 || rotation == 270;
        targetWidth = turned ? height : width;
        targetHeight = turned ? width : height;
        targetRotation = rotation;
        // One YUV 4:2:0 frame is 1.5 bytes per pixel: 460800 bytes for 480x640.
        convertBuffer = new byte[targetWidth * targetHeight * 3 / 2];
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, targetFormat);
        // The bit rate is 3 bits per pixel each second, 921600 for 480x640, at 25 fps with one key
        // frame per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, targetWidth * targetHeight * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        outputFile = new File(path);
        // The muxer is created here but started only in addTrack, once the encoder's output format
        // is known.
        mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        prepared = true;
        encoding = true;
        // prepare() either returns true or throws, so callers learn of failure only through the
        // exception.
        return true;
    }

    /** Reads the microphone on its own thread until input stops. */
    public void startAudio(final AudioConfig config, final EncoderDataListener listener) {
        audioConfig = config;
        audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // getMinBufferSize returns a negative code on error, so max falls back to two
                // reads (4096 bytes with the default config).
                int min = AudioRecord.getMinBufferSize(config.sampleRate, config.channel, config.encoding);
                AudioRecord record = null;
                try {
                    record = new AudioRecord(config.source, config.sampleRate, config.channel,
                            config.encoding, Math.max(min, config.readSize * 2));
                    record.startRecording();
                    // addTrack reads this flag to decide whether to add an AAC track, so the video
                    // has sound only if recording started before the codec reported its format.
                    audioStarted = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
                    byte[] buffer = new byte[config.readSize];
                    while (!stopping) {
                        int n = record.read(buffer, 0, buffer.length);
                        // Only full reads are passed on, each as a copy because buffer is reused.
                        // A short read is dropped, and a negative one ends recording as an error.
                        if (n == buffer.length) {
                            listener.onAudioData(buffer.clone());
                        } else if (n < 0) {
                            throw new IllegalStateException("audio read error " + n);
                        }
                    }
                    record.stop();
                } catch (Exception e) {
                    // Any failure, including in the AudioRecord constructor or startRecording, is
                    // logged and reported once through onAudioError. The finally block releases
                    // the recorder in every case.
                    WLogger.e("VideoEncoder", "audio record failed: " + e);
                    listener.onAudioError();
                } finally {
                    if (record != null) {
                        record.release();
                    }
                }
            }
        }, "will-audio");
        audioThread.start();
    }

    public void queueFrame(byte[] nv21, long timestamp) {
        // Frames that arrive before prepare() or after stopInput() are ignored.
        if (!encoding || stopping) {
            return;
        }
        frameQueue.add(new EncodeFrame(nv21.clone(), timestamp));
        // The countdown comes after the add, so a pass woken by it finds the frame already queued.
        synchronized (frameLock) {
            if (frameLatch != null) {
                frameLatch.countDown();
            }
        }
    }

    /**
     * The type argument is not used; both accessors always use the video codec.
     */
    public ByteBuffer getInputBuffer(MediaType type, int index) {
        return mediaCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(MediaType type, int index) {
        return mediaCodec.getOutputBuffer(index);
    }

    public void addTrack(MediaType type, MediaFormat format) {
        // Every track add and every sample write locks the muxer, including in stopEncode and
        // writeAudio.
        synchronized (mediaMuxer) {
            videoTrackIndex = mediaMuxer.addTrack(format);
            // MediaMuxer accepts tracks only before start(), so the audio track is added here or
            // not at all.
            if (audioStarted) {
                addAudioTrack();
            }
            mediaMuxer.start();
            muxerStarted = true;
        }
    }

    /** No more frames or audio; an encode pass waiting for a frame is let go. */
    public void stopInput() {
        // stopping also ends the audio loop after its current read. The latch countdown lets a
        // blocked pass see the flag.
        stopping = true;
        synchronized (frameLock) {
            if (frameLatch != null) {
                frameLatch.countDown();
            }
        }
    }

    /** Ends encoding; with finish the written video goes to the finish callback, else it is dropped. */
    public void stopEncode(boolean finish) {
        // A second call, or one made before prepare(), returns at once.
        if (!prepared) {
            return;
        }
        prepared = false;
        encoding = false;
        try {
            // Draining and audio happen only when finishing with a started muxer. Otherwise the
            // codecs and muxer are only released and the file is deleted.
            if (finish && muxerStarted) {
                int in = mediaCodec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    // End of stream is an empty input stamped with the microseconds since
                    // startTimestamp. If no input buffer frees within 10 ms, the flag is not sent
                    // and the drain ends at the first timeout.
                    mediaCodec.queueInputBuffer(in, 0, 0, (System.nanoTime() - startTimestamp) / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index;
                // Each wait lasts up to 10 ms. Any negative result, including format-change and
                // try-later codes, ends the drain.
                while ((index = mediaCodec.dequeueOutputBuffer(info, 10000)) >= 0) {
                    ByteBuffer out = mediaCodec.getOutputBuffer(index);
                    // Only non-empty output written after a key frame goes to the muxer, but every
                    // buffer is still released back to the codec.
                    if (out != null && keyFrameWritten && info.size > 0) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        synchronized (mediaMuxer) {
                            mediaMuxer.writeSampleData(videoTrackIndex, out, info);
                        }
                    }
                    mediaCodec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
                // The whole PCM recording is encoded only now, after the video drain, and only if
                // addAudioTrack created the audio codec.
                if (audioCodec != null && audioBuffer != null && audioBuffer.outputStream != null) {
                    writeAudio(audioBuffer.outputStream.toByteArray());
                }
            }
            if (audioCodec != null) {
                audioCodec.stop();
                audioCodec.release();
                audioCodec = null;
            }
            mediaCodec.stop();
            mediaCodec.release();
            // Stopping an unstarted muxer is invalid, so in that case it is only released.
            if (muxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
        } catch (Exception e) {
            WLogger.e("VideoEncoder", "stop encode failed: " + e);
            // A failure anywhere in the drain or release counts as unfinished, so the file is
            // deleted rather than delivered.
            finish = false;
        }
        // The file goes to the callback only when finishing succeeded and a key frame was written;
        // in every other case it is deleted.
        if (finish && keyFrameWritten) {
            if (finishCallback != null) {
                finishCallback.onEncodingComplete(outputFile);
            }
        } else {
            outputFile.delete();
        }
    }

    /** An AAC track for the microphone audio, when the device has an AAC encoder. */
    private void addAudioTrack() {
        // Stereo input gives two channels; any other channel mask gives one.
        int channels = audioConfig.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioConfig.sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
        try {
            audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec.start();
            // AudioSpecificConfig: AAC LC, sampling frequency index, channel configuration
            int rateIndex = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000)
                    .indexOf(audioConfig.sampleRate);
            // For 16000 Hz, rateIndex is 8, so mono packs to the bytes 0x14 and 0x08. The track is
            // added from this hand-built format, not from the codec's output format.
            format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (0x10 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | channels << 3)}));
            audioTrackIndex = mediaMuxer.addTrack(format);
        } catch (Exception e) {
            // Any failure leaves audioCodec null, and the video is then written without sound.
            WLogger.w("VideoEncoder", "no audio track: " + e);
            if (audioCodec != null) {
                audioCodec.release();
                audioCodec = null;
            }
        }
    }

    /** Encodes the 16-bit PCM to AAC and writes it to the audio track. */
    private void writeAudio(byte[] pcm) {
        int channels = audioConfig.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // 16-bit samples take 2 bytes, so 16 kHz mono is 32000 bytes a second, and an offset of
        // 64000 is stamped at 2 s.
        long bytesPerSecond = audioConfig.sampleRate * 2L * channels;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int offset = 0;
        boolean inputDone = false;
        int idle = 0;
        while (idle < 100) {
            if (!inputDone) {
                int in = audioCodec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = audioCodec.getInputBuffer(in);
                    buffer.clear();
                    // Each input buffer takes as much PCM as fits and is stamped from the offset
                    // before this chunk.
                    int n = Math.min(buffer.remaining(), pcm.length - offset);
                    buffer.put(pcm, offset, n);
                    long timeUs = offset * 1000000L / bytesPerSecond;
                    offset += n;
                    // The chunk that reaches the end carries end of stream. Empty PCM gives a
                    // single zero-byte final chunk.
                    inputDone = offset >= pcm.length;
                    audioCodec.queueInputBuffer(in, 0, n, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int out = audioCodec.dequeueOutputBuffer(info, 10000);
            if (out < 0) {
                // Timeouts count only after all input is queued, so 100 empty 10 ms waits (about 1
                // s) end the loop if end of stream never appears.
                idle += inputDone ? 1 : 0;
                continue;
            }
            idle = 0;
            ByteBuffer sample = audioCodec.getOutputBuffer(out);
            // Codec-config output is not written as a sample, because the track format already
            // carries csd-0.
            if (sample != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                sample.position(info.offset);
                sample.limit(info.offset + info.size);
                synchronized (mediaMuxer) {
                    mediaMuxer.writeSampleData(audioTrackIndex, sample, info);
                }
            }
            audioCodec.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    /**
     * One queued frame: its own copy of the NV21 bytes and the timestamp given to queueFrame.
     */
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

        /** The microphone failed: no more audio comes. */
        void onAudioError();
    }
}
