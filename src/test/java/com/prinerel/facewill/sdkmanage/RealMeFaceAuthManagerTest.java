/*
 * Runs ID card verification in RealMeFaceAuthManager against a local verification server whose
 * address replaces the manager's server URL. verifyIdCard fills the settings and stores whichever
 * callback result arrives in one shared reference. awaitOutcome polls it while idling the main
 * looper, and each test casts it to the result type it expects.
 */
package com.prinerel.facewill.sdkmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.prinerel.facewill.sdkmanage.result.IDCardAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.IDCardAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.IDcardVerifySettings;
import com.prinerel.facewill.settings.Timeout;
import com.prinerel.facewill.standin.FaceVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RealMeFaceAuthManagerTest {
    private FaceVerifyServer server;
    private Activity activity;
    /**
     * Holds the one result, success or failure, that either callback sets; null until a callback
     * runs.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new FaceVerifyServer();
        // server.start() returns the URL that setServerUrl points the manager at.
        RealMeFaceAuthManager.setServerUrl(server.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object awaitOutcome() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds and returns null, so a missing callback then fails the test at
        // the cast or the assertions.
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return outcome.get();
    }

    private void verifyIdCard(String idNumber) {
        IDcardVerifySettings s = new IDcardVerifySettings();
        s.setAppToken("token");
        s.setAppKey("key");
        s.setFullName("张三");
        s.setIdcardNumber(idNumber);
        // Small blank bitmaps are enough for the front and back images the settings require.
        s.setIdcardFront(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));
        s.setIdcardBack(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));
        // The order ID set here is expected back as the verify order ID on success.
        s.setOrderId("1700000000000");
        s.setTimeout(Timeout.TIMEOUT_DEFAULT);
        s.setAuthorizationInfo("");
        s.setMerUrl("");
        s.setEnvType(1);
        RealMeFaceAuthManager.startIDcardVerify(activity, false, s, new ResultCallback<IDCardAuthSuccessResult, IDCardAuthFailResult>() {
            @Override
            public void onSuccess(IDCardAuthSuccessResult r) {
                outcome.set(r);
            }

            @Override
            public void onFaile(IDCardAuthFailResult r) {
                outcome.set(r);
            }
        });
    }

    @Test
    public void idCardVerifyReturnsTheOrderAndSequenceIds() throws Exception {
        verifyIdCard("11010519491231002X");
        IDCardAuthSuccessResult r = (IDCardAuthSuccessResult) awaitOutcome();
        assertEquals("1700000000000", r.getVerifyOrderId());
        assertTrue(r.getRealmeSeqId().startsWith("S"));
    }

    @Test
    public void idCardWithAWrongCheckDigitIsRefused() throws Exception {
        // Differs from the accepted number only in its last character, which the server refuses
        // with this reason.
        verifyIdCard("110105194912310021");
        assertEquals("身份证号不合法", ((IDCardAuthFailResult) awaitOutcome()).getReason());
    }
}
