/*
 * Runs the face SDK's verification screen end to end under Robolectric. setUp starts a
 * FaceVerifyServer on a free loopback port, points RealMeFaceAuthManager at it, and installs two
 * cameras and an H.264 encoder. start launches the SDK and stores the callback's result in success
 * or failure. openScreen builds the FaceVerifyActivity the manager asked for and finds its
 * FaceLightFragment, and frame and feed then push NV21 preview frames into the opened camera.
 * Calls go start, openScreen, feed, and waitFor polls while pumping the main looper so results
 * from other threads can arrive.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;

import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.sdkmanage.result.FaceAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.FaceCheckResultSettings;
import com.prinerel.facewill.settings.FaceDetectionSettings;
import com.prinerel.facewill.standin.FaceVerifyServer;
import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkManager;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FaceLightFragmentTest {
    private FaceVerifyServer server;
    private String url;
    private Activity host;
    private FaceAuthSuccessResult success;
    private FaceAuthFailResult failure;
    private FaceLightFragment fragment;
    private ActivityController<FaceVerifyActivity> controller;
    /**
     * Not final because eachUploadSendsOnlyItsOwnLog runs two verifications with different order
     * numbers, and start reads the field each time.
     */
    private String orderNo = "order1";

    @Before
    public void setUp() throws Exception {
        server = new FaceVerifyServer();
        // start returns the base URL, which the manager uses and the network-error tests restore
        // after breaking baseUrl.
        url = server.start();
        RealMeFaceAuthManager.setServerUrl(url);
        // Cameras from earlier tests are cleared first. The back camera gets id 0 and the front
        // camera id 1, and the switch test expects id 1 to be opened first.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // the H.264 encoder hands each input frame on as one IDR sample
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                (ByteBuffer in, ByteBuffer out) -> {
                    out.put(new byte[]{0, 0, 0, 1, 0x65});
                    in.position(in.limit());
                }));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        FaceDetectionSettings s = new FaceDetectionSettings();
        s.setIdName("张三");
        s.setIdNo("11010519491231002X");
        s.setUserId("u1");
        s.setOrderId(orderNo);
        s.setSysNo("sys");
        s.setAppId("app");
        s.setAppKey("key");
        s.setAppToken("token");
        s.setLicence("licence");
        s.setEnvType(1);
        RealMeFaceAuthManager.startFaceAuthSdk(host, false, s, new ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult>() {
            @Override
            public void onSuccess(FaceAuthSuccessResult r) {
                success = r;
            }

            @Override
            public void onFaile(FaceAuthFailResult r) {
                failure = r;
            }
        });
    }

    /** Opens the screen the manager started, as the system would. */
    private void openScreen() {
        // The one-slot array lets the lambda keep the intent, since getNextStartedActivity removes
        // it from the queue.
        Intent[] started = new Intent[1];
        // The start may come after work on other threads, so it is polled rather than read once.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(FaceVerifyActivity.class.getName(), started[0].getComponent().getClassName());
        controller = Robolectric.buildActivity(FaceVerifyActivity.class, started[0]).setup();
        fragment = (FaceLightFragment) controller.get().getSupportFragmentManager().findFragmentByTag(FaceLightFragment.TAG);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. Each round runs the due main-looper tasks and then sleeps 5 ms so
        // other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Camera device() throws Exception {
        // The wrapper keeps the Android camera in a private field named device, and reflection
        // reaches it so its shadow can deliver frames and report previewing or release. The field
        // is read at each call, so after a switch the new camera is found.
        Field f = com.tencent.cloud.huiyansdkface.wecamera.Camera.class.getDeclaredField("device");
        f.setAccessible(true);
        return (Camera) f.get(fragment.camera);
    }

    /** An NV21 frame: a face shows as contrast in the centre; centre brightness is settable. */
    private byte[] frame(boolean face, int centre) throws Exception {
        // The buffer follows the camera's preview size: width times height luma bytes plus half as
        // many chroma bytes. A 640 by 480 preview would need 460800 bytes.
        Camera.Size size = device().getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, (byte) 128);
        if (face) {
            // The middle half in each direction becomes a checkerboard of 8 by 8 squares at centre
            // minus 40 and centre plus 40. Centre 100 gives 60 and 140, and centre 160 gives 120
            // and 200.
            for (int y = h / 4; y < h * 3 / 4; y++) {
                for (int x = w / 4; x < w * 3 / 4; x++) {
                    data[y * w + x] = (byte) (((x / 8 + y / 8) % 2 == 0) ? centre - 40 : centre + 40);
                }
            }
        }
        return data;
    }

    private void feed(byte[] data, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            shadowOf(device()).invokePreviewCallback(data);
        }
    }

    @Test
    public void silentCheckRecordsUploadsAndTheVerifiedPhotoCanBeFetched() throws Exception {
        start();
        openScreen();
        // After opening, the fragment is at status 2, with the camera previewing and a measured
        // preview width.
        assertEquals(2, fragment.faceVerifyStatus.curStatus);
        assertTrue(shadowOf(device()).isPreviewing());
        assertTrue(fragment.previewFrameLayout.previewWidth > 0);
        // Nine face frames are enough to finish recording; the action test checks recordFinished
        // after the same nine.
        feed(frame(true, 100), 9);
        waitFor(() -> success != null || failure != null);
        assertNull(failure);
        assertEquals("order1", success.getOrderNo());
        // The order number must start with "S", like the seqIds the server gives out at verify.
        assertTrue(success.getRealmeOrderNo().startsWith("S"));
        assertEquals("0", server.verification("order1").get("bestImgInfo"));
        assertNotNull(server.verification("order1").get("video"));
        // the front camera is turned (EXIF 5): the encoder still gets the frames' own size
        assertEquals(5, com.tencent.cloud.huiyansdkface.facelight.util.camera.OrientationHelper.getOrientation());
        // The encoder's private width and height are read by reflection, and they must equal the
        // unrotated preview size.
        assertEquals(fragment.previewWidth, (int) ReflectionHelpers.getField(fragment.videoEncoder, "width"));
        assertEquals(fragment.previewHeight, (int) ReflectionHelpers.getField(fragment.videoEncoder, "height"));

        FaceCheckResultSettings check = new FaceCheckResultSettings();
        check.setOrderId(success.getOrderNo());
        check.setAppKey("key");
        check.setAppToken("token");
        check.setEnvType(1);
        // The slot takes either the photo string or the failure object, so the wait ends both
        // ways. A failure object then fails the equality check below.
        Object[] photo = new Object[1];
        RealMeFaceAuthManager.getFaceCheckResultSdk(host, false, check, new ResultCallback<FaceResultSuccessResult, FaceResultFailResult>() {
            @Override
            public void onSuccess(FaceResultSuccessResult r) {
                photo[0] = r.getBase64();
            }

            @Override
            public void onFaile(FaceResultFailResult r) {
                photo[0] = r;
            }
        });
        waitFor(() -> photo[0] != null);
        // The server's result step answers with the bestImage it kept at verify, so the fetched
        // photo must equal the uploaded one.
        assertEquals(server.verification("order1").get("bestImage"), photo[0]);
    }

    @Test
    public void actionCheckWaitsForTheActionAfterRecording() throws Exception {
        server.liveType = "2";
        start();
        openScreen();
        feed(frame(true, 100), 9);
        assertTrue(fragment.faceVerifyStatus.recordFinished);
        // After recording the fragment waits at status 4. One frame with a brighter centre, 160,
        // then lets the check finish.
        assertEquals(4, fragment.faceVerifyStatus.curStatus);
        feed(frame(true, 160), 1);
        waitFor(() -> success != null || failure != null);
        assertNull(failure);
    }

    @Test
    public void reflectCheckFetchesColoursAgainAfterANetworkError() throws Exception {
        server.liveType = "3";
        start();
        // peekNextStartedActivity leaves the intent queued for openScreen. baseUrl is pointed at
        // an unreachable address only once the screen has been asked for, so the request that
        // fails is one the screen makes.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        FaceSdkManager.getInstance().config.baseUrl = "http://127.0.0.1:1";
        openScreen();
        // The dialog must be both the latest one shown and still showing, so an earlier dialog
        // does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() == fragment.errorDialog && fragment.errorDialog != null && fragment.errorDialog.isShowing());
        // The URL is restored before the right button is pressed, so the retried colour request
        // reaches the server.
        FaceSdkManager.getInstance().config.baseUrl = url;
        fragment.errorDialog.findViewById(R.id.wbcf_dialog_right).performClick();
        waitFor(() -> fragment.flashColors != null);
        feed(frame(true, 100), 9);
        assertEquals(3, fragment.curLightState);
        waitFor(() -> success != null || failure != null);
        assertNull(failure);
        // The uploaded reflectResult must contain the first of the server's flash colours.
        assertTrue(server.verification("order1").get("reflectResult").contains("ff0000"));
    }

    @Test
    public void eachUploadSendsOnlyItsOwnLog() throws Exception {
        server.liveType = "3";
        for (String order : new String[]{"order1", "order2"}) {
            orderNo = order;
            // success is reset so the second round waits for its own result.
            success = null;
            start();
            openScreen();
            waitFor(() -> fragment.flashColors != null);
            feed(frame(true, 100), 9);
            waitFor(() -> success != null || failure != null);
            assertNull(failure);
        }
        String log = server.verification("order2").get("sdkLog");
        // Splitting with limit -1 keeps trailing empty parts, so the count is parts minus one even
        // when the log ends with the phrase. Exactly one occurrence means the first order's log
        // was not sent again.
        assertEquals(1, log.split("colors shown", -1).length - 1);
    }

    @Test
    public void theScreensOwnBackHandlingEndsWithCode41000() throws Exception {
        start();
        openScreen();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The failure is checked only after the activity has gone through pause, stop and destroy.
        controller.pause().stop().destroy();
        assertEquals("41000", failure.getCode());
    }

    @Test
    public void networkErrorQuitEndsWithItsCode() throws Exception {
        server.liveType = "3";
        start();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        FaceSdkManager.getInstance().config.baseUrl = "http://127.0.0.1:1";
        openScreen();
        waitFor(() -> fragment.errorDialog != null && fragment.errorDialog.isShowing());
        fragment.errorDialog.findViewById(R.id.wbcf_dialog_left).performClick();
        assertEquals("41003", failure.getCode());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void userCancelAsksFirstThenEndsWithCode41000() throws Exception {
        start();
        openScreen();
        // The back key first asks for confirmation; the left button closes the dialog and reports
        // nothing.
        fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(fragment.exitDialog.isShowing());
        fragment.exitDialog.findViewById(R.id.wbcf_dialog_left).performClick();
        assertFalse(fragment.exitDialog.isShowing());
        assertNull(failure);

        // The camera is taken before cancelling, so the release check targets the one that was in
        // use.
        Camera d = device();
        fragment.getView().findViewById(R.id.wbcf_back).performClick();
        fragment.exitDialog.findViewById(R.id.wbcf_dialog_right).performClick();
        assertEquals("41000", failure.getCode());
        assertEquals("左上角返回键：用户验证中取消", failure.getReason());
        assertTrue(shadowOf(d).isReleased());
    }

    @Test
    public void findFaceTimesOut() throws Exception {
        start();
        openScreen();
        feed(frame(false, 0), 3);
        // Only faceless frames arrive, so 21 s of looper time passes the find-face limit and the
        // check fails with 41001.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("41001", failure.getCode());
    }

    @Test
    public void switchCameraStartsTheOtherFacingAndEnablesTheButtonAgain() throws Exception {
        start();
        openScreen();
        Camera frontDevice = device();
        // The front camera, id 1, opens first. Switching releases it, opens id 0 and starts that
        // camera's preview.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        fragment.switchCameraButton.performClick();
        assertTrue(shadowOf(frontDevice).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(device()).isPreviewing());
        // The button is re-enabled and the status returns to 2 only after the posted work runs.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.switchCameraButton.isEnabled());
        assertEquals(2, fragment.faceVerifyStatus.curStatus);
    }
}
