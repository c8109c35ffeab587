/*
 * Tests WbVideoAudioRecorder under Robolectric with shadowed AudioRecord and MediaCodec. setUp
 * installs an H.264 encoder that keeps its first input, and microphone scripts what each audio
 * read returns. start begins a 64 by 32 recording and waits until video encoding has begun.
 * Recorder threads report through the listener and callbacks into latches and atomics, which the
 * test thread awaits with 5 s limits. The cases cover silence after loud audio ending the
 * recording, detection ending on timeout, a failing or empty microphone, and a cancel during an
 * encode pass.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncodeCallback;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VolumeListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WbVideoAudioRecorderTest {
    private static final int W = 64;
    private static final int H = 32;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * compareAndSet from null keeps only the first frame, so later frames cannot replace it.
     */
    private final AtomicReference<byte[]> firstInput = new AtomicReference<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch detected = new CountDownLatch(1);
    private final AtomicInteger detectResult = new AtomicInteger();
    private final AtomicReference<File> encoded = new AtomicReference<>();
    /**
     * Each callback stores its result before counting its latch down, so the test thread reads the
     * value once await returns.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() {
        Param.reset(0);
        // the H.264 encoder hands each input frame on as one IDR sample and keeps the first input
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(W * H * 2, 4096,
                (ByteBuffer in, ByteBuffer out) -> {
                    byte[] data = new byte[in.remaining()];
                    in.get(data);
                    firstInput.compareAndSet(null, data);
                    out.put(new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
                }));
    }

    /** Microphone: loudSamples of loud 2048-byte reads, then silence; each read takes 2 ms. */
    private static void microphone(int loudReads) {
        // The counter persists across reads on the recorder's thread, so the first loudReads reads
        // are loud and every later one is silent.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return 0;
                }
                boolean loud = reads.incrementAndGet() <= loudReads;
                // Samples are 16-bit, two bytes each, and the i + 1 bound stops before an odd
                // trailing byte.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) (loud ? 0xE8 : 0); // 1000 little-endian
                    data[i + 1] = (byte) (loud ? 0x03 : 0);
                }
                // Every read reports the full requested size as filled.
                return size;
            }
        });
    }

    private WbVideoAudioRecorder start(long timeoutMs) throws Exception {
        WbVideoAudioRecorder recorder = new WbVideoAudioRecorder();
        recorder.startRecord(tmp.newFile("will.mp4").getPath(), W, H, 20, timeoutMs, 100, new VolumeListener() {
            @Override
            public void onMuteStateChanged(boolean mute) {
            }

            @Override
            public void onVolumeDetectFinished(int result) {
                detectResult.set(result);
                detected.countDown();
            }

            @Override
            public void onVolumeChanged(double volume) {
            }
        }, new VideoEncodeCallback() {
            @Override
            public void onEncodeStarted(boolean ok) {
                // Only a successful start counts down, so a failed start makes the 5 s await fail.
                if (ok) {
                    started.countDown();
                }
            }
        }, file -> {
            encoded.set(file);
            finished.countDown();
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // the recorder marks encoding started just after it tells the callback
        long end = System.currentTimeMillis() + 5000;
        while (!recorder.videoEncodeStarted && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        assertTrue(recorder.videoEncodeStarted);
        return recorder;
    }

    private static byte[] frame() {
        byte[] f = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            // The luma ramp runs 0 to 250 and then wraps. At 64 by 32 the frame has 2048 luma
            // bytes and 1024 chroma bytes, and the chroma bytes are set to the neutral value 128.
            f[i] = (byte) (i % 251);
        }
        Arrays.fill(f, W * H, f.length, (byte) 128);
        return f;
    }

    @Test
    public void silenceAfterSpeechEndsTheRecordingAndTheVideoIsHandedBack() throws Exception {
        // These marker bytes are searched for later in the written video.
        byte[] aac = {0x21, 0x1A, (byte) 0xAA, 0x55, 0x21, 0x1A};
        // the AAC encoder hands each PCM input on as one marked frame
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 64,
                (ByteBuffer in, ByteBuffer out) -> {
                    in.position(in.limit());
                    out.put(aac);
                }));
        // Thirty loud reads of 2048 bytes give 61440 bytes, about 60 ms at 2 ms per read, followed
        // by silence.
        microphone(30);
        // The 10 s timeout is far off, so detection ends on the silence, reported as 2.
        WbVideoAudioRecorder recorder = start(10000);
        for (int i = 0; i < 5; i++) {
            recorder.onPreviewFrame(frame());
        }
        assertTrue(detected.await(5, TimeUnit.SECONDS));
        assertEquals(2, detectResult.get());
        long end = System.currentTimeMillis() + 5000; // all the microphone gave is recorded before the stop
        // Waits until at least the 61440 loud bytes are buffered, so stopping does not cut them
        // off.
        while (recorder.audioBuffer.outputStream.size() < 30 * 2048 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(recorder.audioBuffer.outputStream.size() >= 30 * 2048);
        recorder.stopRecord();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertTrue(encoded.get().length() > 0);
        // the recorded audio is in the handed-back video
        String video = new String(java.nio.file.Files.readAllBytes(encoded.get().toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(video.contains(new String(aac, java.nio.charset.StandardCharsets.ISO_8859_1)));
        // an unrotated frame goes to the encoder as it is (width by height)
        assertArrayEquals(Arrays.copyOf(frame(), W * H), Arrays.copyOf(firstInput.get(), W * H));
    }

    @Test
    public void noSpeechEndsDetectionOnTimeout() throws Exception {
        microphone(0);
        // With no loud reads and a 300 ms timeout, detection ends with 1.
        WbVideoAudioRecorder recorder = start(300);
        assertTrue(detected.await(5, TimeUnit.SECONDS));
        assertEquals(1, detectResult.get());
        recorder.cancelRecord();
    }

    @Test
    public void aFailingMicrophoneEndsDetectionAtOnce() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                // Every read returns an error code. Even with a 60 s timeout, detection must end
                // within the 5 s await, reporting 1.
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        WbVideoAudioRecorder recorder = start(60000);
        assertTrue(detected.await(5, TimeUnit.SECONDS));
        assertEquals(1, detectResult.get());
        recorder.cancelRecord();
    }

    @Test
    public void theTimeoutHoldsWhileNoAudioComes() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Reads return no bytes, yet the 300 ms timeout must still end detection with 1.
                return 0;
            }
        });
        WbVideoAudioRecorder recorder = start(300);
        assertTrue(detected.await(5, TimeUnit.SECONDS));
        assertEquals(1, detectResult.get());
        recorder.cancelRecord();
    }

    @Test
    public void cancelWhileAnEncodePassWaitsForAFrameDropsTheVideo() throws Exception {
        microphone(0);
        WbVideoAudioRecorder recorder = start(10000);
        File file = new File(recorder.outputPath);
        // An encode pass is queued directly, and with no frame given it waits. Cancelling then
        // must delete the output file and never call the finished callback.
        com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.thread.SingleThreadExecutor.execute(new VideoEncodeRunnable(recorder));
        recorder.cancelRecord();
        long end = System.currentTimeMillis() + 5000;
        while (file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(file.exists());
        assertEquals(null, encoded.get());
    }
}
