/*
 * Runs one encode pass for the recorder's video. It takes one queued camera frame, waiting for one
 * if needed, rotates it by the configured angle, converts it to the encoder's target format and
 * feeds it to the MediaCodec. It then takes at most one output buffer and writes it to the muxer.
 * The recorder queues one pass per preview frame. Video is written only from the first IDR frame
 * on, and SPS and PPS buffers are skipped.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.FrameRotator;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncoder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public final class VideoEncodeRunnable implements Runnable {


    final WbVideoAudioRecorder videoAudioRecorder;

    public VideoEncodeRunnable(final WbVideoAudioRecorder wbVideoAudioRecorder) {
        super();
        videoAudioRecorder = wbVideoAudioRecorder;
    }

    @Override
    public final void run() {
        // Does nothing until the encoder's prepare has succeeded, and nothing after cancelRecord
        // clears the flag.
        if (videoAudioRecorder.videoEncodeStarted) {
            // The field is copied to a local right after this check, so the rest of the pass works
            // on a single encoder.
            if (videoAudioRecorder.videoEncoder == null) {
                return;
            }
            final VideoEncoder videoEncoder = videoAudioRecorder.videoEncoder;
            // A pass runs only while the encoder is prepared and encoding. Once stopping is set it
            // still runs while frames remain queued, so the backlog drains after stopInput.
            if (videoEncoder.prepared && videoEncoder.encoding && (!videoEncoder.stopping || videoEncoder.frameQueue.size() != 0)) {
                VideoEncoder.EncodeFrame encodeFrame = videoEncoder.frameQueue.poll();
                byte[] frameData = encodeFrame == null ? null : encodeFrame.data;
                // no usable frame queued yet: wait until the next one arrives
                if (encodeFrame == null || frameData.length == 0) {
                    synchronized (videoEncoder.frameLock) {
                        // A new latch is made for each wait. It is created, and the stop flag
                        // checked, while frameLock is held.
                        videoEncoder.frameLatch = new CountDownLatch(1);
                        // input may have stopped since the check above: then nothing would count it down
                        if (videoEncoder.stopping) {
                            videoEncoder.frameLatch.countDown();
                        }
                    }
                    try {
                        // Blocks the encode thread until the latch is counted down. An interrupt
                        // is only printed, and the pass goes on to poll again.
                        videoEncoder.frameLatch.await();
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // This second poll can still come back empty, for example when stopping
                    // released the latch. frameData is then null and the pass ends without
                    // encoding.
                    encodeFrame = videoEncoder.frameQueue.poll();
                    frameData = encodeFrame == null ? null : encodeFrame.data;
                }
                if (frameData != null) {
                    try {
                        final int width = VideoEncoder.frameWidth;
                        final int height = VideoEncoder.frameHeight;
                        // The angle is read from Param as text on every pass. A value that is not
                        // a number throws NumberFormatException; the catch below logs it and the
                        // frame is lost.
                        final int rotation = Integer.parseInt(Param.getRolateInfo());
                        if (rotation == 90) {
                            frameData = FrameRotator.rotate90(frameData, width, height);
                        }
                        else if (rotation == 270) {
                            frameData = FrameRotator.rotate270(frameData, width, height);
                        }
                        else {
                            // Any other angle, 0 included, leaves the frame unrotated.
                            WLogger.w("WillVideoEncoder", "other ori:" + rotation);
                        }
                        // Height and width swap only after a 90 or 270 rotation.
                        final boolean rotated = rotation == 90 || rotation == 270;
                        // Example: a 640 by 480 frame rotated by 90 is passed as 480 wide and 640
                        // high. The converted bytes land in convertBuffer, which the next line
                        // reads.
                        videoEncoder.yuvConverter.NV21ToTarget(frameData, videoEncoder.convertBuffer, rotated ? height : width, rotated ? width : height, videoEncoder.targetFormat, videoEncoder.targetWidth, videoEncoder.targetHeight, videoEncoder.targetRotation);
                        final byte[] frameBytes = videoEncoder.convertBuffer;
                        final long timestamp = encodeFrame.timestamp;
                        // Waits up to 10000 microseconds (10 ms) for a free input buffer. A
                        // negative index means none was free: this frame is dropped, but output is
                        // still drained below.
                        final int dequeueInputBuffer = videoEncoder.mediaCodec.dequeueInputBuffer(10000L);
                        // inputFrameCount grows only when a buffer is really queued. So the first
                        // queued frame sets the time base and gets presentation time 0, even if
                        // earlier frames found no buffer.
                        if (videoEncoder.inputFrameCount == 0) {
                            videoEncoder.startTimestamp = timestamp;
                        }
                        // Timestamps come from System.nanoTime in onPreviewFrame, so dividing by
                        // 1000 gives microseconds. A frame 33,000,000 ns after the first gets
                        // 33000 us.
                        final long presentationTimeUs = (timestamp - videoEncoder.startTimestamp) / 1000L;
                        if (dequeueInputBuffer >= 0) {
                            final ByteBuffer inputBuffer = videoEncoder.getInputBuffer(VideoEncoder.MediaType.VideoType, dequeueInputBuffer);
                            // clear resets position and limit, so put writes from index 0. All of
                            // convertBuffer is copied and its full length is reported.
                            inputBuffer.clear();
                            inputBuffer.put(frameBytes);
                            videoEncoder.mediaCodec.queueInputBuffer(dequeueInputBuffer, 0, frameBytes.length, presentationTimeUs, 0);
                            ++videoEncoder.inputFrameCount;
                        }
                        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // Only one output buffer is taken per pass, waiting up to 10 ms. Any
                        // further output stays in the codec for later passes.
                        final int dequeueOutputBuffer = videoEncoder.mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
                        // INFO_TRY_AGAIN_LATER means there is no output yet.
                        if (dequeueOutputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            WLogger.e("WillVideoEncoder", "video No output from encoder available,\u83b7\u5f97\u7f16\u7801\u5668\u8f93\u51fa\u7f13\u5b58\u533a\u8d85\u65f6");
                            // The frame is already queued, so its output comes out on a later
                            // pass.
                            return;
                        }
                        // On INFO_OUTPUT_FORMAT_CHANGED the video track is added to the muxer,
                        // and output is drained on a later pass.
                        if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            final MediaFormat outputFormat = videoEncoder.mediaCodec.getOutputFormat();
                            // This result code is not a buffer index, so nothing is released
                            // before returning.
                            videoEncoder.addTrack(VideoEncoder.MediaType.VideoType, outputFormat);
                            WLogger.i("WillVideoEncoder", "\u7f16\u7801\u5668\u8f93\u51fa\u7f13\u5b58\u533a\u683c\u5f0f\u6539\u53d8\uff0c\u6dfb\u52a0\u89c6\u9891\u8f68\u9053\u5230\u6df7\u5408\u5668");
                            return;
                        }
                        if (dequeueOutputBuffer >= 0) {
                            final ByteBuffer outputBuffer = videoEncoder.getOutputBuffer(VideoEncoder.MediaType.VideoType, dequeueOutputBuffer);
                            if (outputBuffer == null) {
                                WLogger.e("WillVideoEncoder", "encoderOutputBuffer " + dequeueOutputBuffer + " was null");
                            }
                            else {
                                // Position and limit are set from bufferInfo so the muxer gets
                                // only this buffer's encoded bytes.
                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                // H.264 NAL unit type: 7 = SPS, 8 = PPS, 5 = IDR frame
                                final int nalType = outputBuffer.get(4) & 0x1F;
                                if (nalType == 7 || nalType == 8) {
                                    WLogger.i("WillVideoEncoder", "------PPS\u3001SPS\u5e27(\u975e\u56fe\u50cf\u6570\u636e)\uff0c\u5ffd\u7565-------");
                                }
                                else if (nalType == 5) {
                                    // Each write is synchronized on the muxer object itself, so
                                    // other code that locks it waits for the write to end.
                                    synchronized (videoEncoder.mediaMuxer) {
                                        videoEncoder.mediaMuxer.writeSampleData(videoEncoder.videoTrackIndex, outputBuffer, bufferInfo);
                                    }
                                    // Later non-key frames are written only after this point.
                                    // Frames before the first IDR are dropped, so the file starts
                                    // on a key frame.
                                    videoEncoder.keyFrameWritten = true;
                                }
                                else if (videoEncoder.keyFrameWritten) {
                                    synchronized (videoEncoder.mediaMuxer) {
                                        videoEncoder.mediaMuxer.writeSampleData(videoEncoder.videoTrackIndex, outputBuffer, bufferInfo);
                                    }
                                }
                            }
                            // Every buffer taken from the codec is released, whether it was
                            // written or not, so the codec can reuse it. false means it is not
                            // rendered to a surface.
                            videoEncoder.mediaCodec.releaseOutputBuffer(dequeueOutputBuffer, false);
                            return;
                        }
                        // Any other negative code is only logged.
                        WLogger.e("WillVideoEncoder", "unexpected result from encoder.dequeueOutputBuffer: " + dequeueOutputBuffer);
                    }
                    catch (Exception ex) {
                        // The stack trace is turned into text so WLogger can record it. The frame
                        // in hand is lost, but later passes go on.
                        final StringWriter stringWriter = new StringWriter();
                        final PrintWriter printWriter = new PrintWriter(stringWriter);
                        ex.printStackTrace(printWriter);
                        final String string = stringWriter.toString();
                        try {
                            stringWriter.close();
                            printWriter.close();
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        WLogger.e("WillVideoEncoder", string);
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
