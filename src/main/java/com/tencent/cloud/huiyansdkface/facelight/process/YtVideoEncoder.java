/*
 * One file is made through calls in order. startEncodingH264 configures an H.264 MediaCodec
 * encoder and an MP4 MediaMuxer. queueFrameH264 converts each NV21 image and queues it with a
 * timestamp taken from the frame count. encodeH264 drains the encoded output into the muxer.
 * stopEncodingH264 sends end of stream, drains, releases both objects and reports whether any
 * sample was written. Every public method is synchronized, and a failed start leaves codec null so
 * the other calls do nothing.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.YuvConverter;

import java.nio.ByteBuffer;

/**
 * Encodes the live check's NV21 frames into an H.264 MP4 file.
 */
public final class YtVideoEncoder {
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec announces its output format; samples are written only once a track
     * exists.
     */
    private int track = -1;
    private int width;
    private int height;
    private int frameRate;
    private int frames;
    private byte[] buffer;
    /**
     * Set once at least one sample reaches the muxer; stopEncodingH264 returns this value.
     */
    private boolean written;
    private final YuvConverter converter = new YuvConverter();

    public synchronized void startEncodingH264(int width, int height, String path, int bitRate, int frameRate,
                                               int iFrameInterval) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        frames = 0;
        written = false;
        // Semi-planar YUV 4:2:0 uses 12 bits per pixel: 640x480 needs 640*480*3/2 = 460800 bytes.
        buffer = new byte[width * height * 3 / 2];
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            WLogger.e("YtVideoEncoder", "start encoding failed: " + e);
            // A null codec marks the encoder as unusable, and every later call checks for it
            // first.
            codec = null;
        }
    }

    public synchronized void queueFrameH264(YuvImage image) {
        if (codec == null) {
            return;
        }
        // Converts the image into the reused buffer, in the semi-planar colour format configured
        // at start.
        converter.NV21ToTarget(image.getYuvData(), buffer, image.getWidth(), image.getHeight(),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, width, height, 0);
        // Waits up to 10 ms (10000 microseconds) for an input buffer. If none becomes free, the
        // frame is dropped and the frame count does not advance.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer in = codec.getInputBuffer(index);
            in.clear();
            in.put(buffer);
            // The presentation time in microseconds comes from the frame index: at 30 fps, frame 3
            // gets 3*1000000/30 = 100000.
            codec.queueInputBuffer(index, 0, buffer.length, frames++ * 1000000L / frameRate, 0);
        }
    }

    /** Writes what the codec has put out so far. */
    public synchronized void encodeH264() {
        if (codec == null) {
            return;
        }
        // A zero timeout takes only output that is already ready and returns at the first
        // INFO_TRY_AGAIN_LATER.
        drain(0);
    }

    private void drain(long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        // Loops until the codec has nothing ready; other negative codes, such as output buffers
        // changed, simply loop again.
        while ((index = codec.dequeueOutputBuffer(info, timeoutUs)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format arrives once, before the first encoded buffer. The track is added and
                // the muxer started here because MediaMuxer accepts no samples before it is
                // started.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                // Codec config buffers are skipped because that data is already in the format
                // given to addTrack; empty buffers and buffers that arrive before a track exists
                // are dropped.
                if (track >= 0 && out != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // Position and limit restrict the write to the codec's offset and size, e.g.
                    // offset 0 with size 1200 writes bytes 0 to 1199.
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    muxer.writeSampleData(track, out, info);
                    written = true;
                }
                // Every dequeued buffer is released whether or not it was written, so the codec
                // can reuse it.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /** Closes the file; returns whether it holds video. */
    public synchronized boolean stopEncodingH264() {
        if (codec == null) {
            return false;
        }
        try {
            // Output that is still pending is written before the end-of-stream marker is queued.
            encodeH264();
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                // An empty buffer flagged as end of stream, stamped one frame after the last,
                // tells the encoder that no more input is coming.
                codec.queueInputBuffer(in, 0, 0, frames * 1000000L / frameRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // The 10 ms wait lets the drain catch the final end-of-stream buffer instead of
            // stopping at the first moment nothing is ready.
            drain(10000);
            codec.stop();
            codec.release();
            // MediaMuxer.stop throws if the muxer was never started, so it is stopped only when a
            // track was added.
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
        } catch (Exception e) {
            WLogger.e("YtVideoEncoder", "stop encoding failed: " + e);
            // Any failure during shutdown marks the file as holding no video.
            written = false;
        }
        // codec is cleared on both paths, so a repeated stop returns false.
        codec = null;
        return written;
    }
}
