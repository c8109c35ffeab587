/*
 * Sets up FaceVerifyServer and the simulated camera hardware the face screen needs, then shows
 * that screen a face. start launches the server, points RealMeFaceAuthManager at its URL and calls
 * cameras, so it must run before a host screen starts verification. showFace waits for the host to
 * start FaceVerifyActivity, builds that screen from the started Intent and calls lookAt. lookAt
 * reaches the fragment's Camera through two private fields and pushes preview frames into it.
 */
package com.prinerel.amh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.standin.FaceVerifyServer;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.facelight.ui.fragment.FaceLightFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** The face verification service stand-in and a face in front of the front camera, for screen tests. */
public final class FaceSupport {

    private FaceSupport() {
    }

    /** Starts the face service, points the face wrapper at it and sets up the cameras and the H.264 encoder. */
    public static FaceVerifyServer start() throws Exception {
        FaceVerifyServer face = new FaceVerifyServer();
        RealMeFaceAuthManager.setServerUrl(face.start());
        cameras();
        return face;
    }

    /** A front camera and an H.264 encoder, as a phone has them. */
    public static void cameras() {
        // Clearing first means repeated calls leave exactly one camera, the front one, at id 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        // The encoder stub writes a fixed five-byte output for any input. It moves the input
        // position to its limit so each input buffer reads as fully consumed.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                (ByteBuffer in, ByteBuffer out) -> {
                    out.put(new byte[]{0, 0, 0, 1, 0x65});
                    in.position(in.limit());
                }));
    }

    /** Opens the face screen the host started, as the system would, and shows it a face. */
    public static FaceVerifyActivity showFace(Activity host) throws Exception {
        // The host starts the face screen asynchronously, so this waits until an Intent is queued
        // before taking it.
        StandinSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FaceVerifyActivity.class.getName(), started.getComponent().getClassName());
        FaceVerifyActivity screen = Robolectric.buildActivity(FaceVerifyActivity.class, started).setup().get();
        // Idling the main looper lets the fragment open its camera before lookAt reads the private
        // camera fields.
        shadowOf(Looper.getMainLooper()).idle();
        lookAt(screen);
        return screen;
    }

    /** Holds a face before the face screen's front camera. */
    public static void lookAt(FaceVerifyActivity screen) throws Exception {
        Object fragment = screen.getSupportFragmentManager().findFragmentByTag(FaceLightFragment.TAG);
        // Reflection on the private fields "camera" and "device": renaming either makes
        // getDeclaredField throw NoSuchFieldException.
        Field cameraField = FaceLightFragment.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Object camera = cameraField.get(fragment);
        Field deviceField = camera.getClass().getDeclaredField("device");
        deviceField.setAccessible(true);
        Camera device = (Camera) deviceField.get(camera);
        Camera.Size size = device.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // A YUV 4:2:0 frame is w*h luma bytes plus half that again for chroma; at 640x480 that is
        // 460800 bytes. Filling with 128 gives uniform grey with neutral colour.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Only the luma plane's central half in each direction is overwritten, with an 8-pixel
        // checkerboard of 60 and 140, so the frame has contrast in the middle.
        for (int y = h / 4; y < h * 3 / 4; y++) {
            for (int x = w / 4; x < w * 3 / 4; x++) {
                frame[y * w + x] = (byte) (((x / 8 + y / 8) % 2 == 0) ? 60 : 140);
            }
        }
        // The same frame is delivered nine times through the preview callback.
        for (int i = 0; i < 9; i++) {
            shadowOf(device).invokePreviewCallback(frame);
        }
    }
}
