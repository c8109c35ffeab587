/*
 * Robolectric tests for the face step, run against a local backend server and a face verification
 * server that setUp starts, with the user logged in, marked as past the ID and bank-card steps,
 * and face permissions granted. verify opens the screen as the bank-card step would, taps submit
 * and puts a face in view through FaceSupport. The tests then check the user's certState and auth
 * record in the server's data and where the screen goes next: a WeChat group popup, the success
 * page when no group exists, or a toast when the check fails.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.FaceSupport;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.facewill.standin.FaceVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthFaceActivityTest {
    private BackendStandin server;
    /**
     * The face verification server is shared by verify and the assertions; tearDown stops it.
     */
    private FaceVerifyServer face;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        face = FaceSupport.start();
        StandinSupport.login(server, "13800000002", "abc123");
        // Set before any screen opens, so the face step starts from the state the earlier steps
        // leave.
        user().addProperty("certState", 3); // ID card and bank card done
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_FACE);
    }

    @After
    public void tearDown() {
        server.close();
        face.stop();
    }

    /**
     * Returns the live user object, so its certState can be read after requests have changed it.
     */
    private JsonObject user() {
        for (JsonElement u : server.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("saruLruid").getAsString().equals("1000000002")) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user");
    }

    /** Opens the face step as the bank-card step does and runs the face verification with a face in view. */
    private AuthFaceActivity verify(String idNumber) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthFaceActivity.class);
        intent.putExtra("name", "李四");
        intent.putExtra("num", idNumber);
        // The intent carries only the extras the bank-card step sends on: the name and ID number.
        AuthFaceActivity screen = Robolectric.buildActivity(AuthFaceActivity.class, intent).setup().get();
        screen.findViewById(R.id.auth_face_submit).performClick();
        FaceSupport.showFace(screen);
        return screen;
    }

    @Test
    public void verifiedFaceIsUploadedThenTheWechatPopupLeadsToThePaymentAmount() throws Exception {
        AuthFaceActivity screen = verify("440305199203154562");

        // The popup appears only after verification and upload finish, so the test waits for it
        // before checking stored data.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("1", user().get("certState").getAsString());
        // The auth record stored under the user id holds the face order id, which the face server
        // resolves to the verification it made.
        JsonObject record = server.store().getAsJsonObject("auth").getAsJsonObject("records").getAsJsonObject("1000000002");
        assertEquals("李四", face.verification(record.get("faceOrderId").getAsString()).get("idName"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.wechat_btn).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NOCARD", next.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAWechatGroupTheSuccessPageOpensAndReturns() throws Exception {
        // Removing the group keyed "1" before verifying makes the screen go to the success page
        // instead of showing the popup.
        server.store().getAsJsonObject("auth").getAsJsonObject("wechatGroups").remove("1");
        AuthFaceActivity screen = verify("440305199203154562");

        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1", user().get("certState").getAsString());
        AuthSuccessActivity page = Robolectric.buildActivity(AuthSuccessActivity.class, success).setup().get();
        page.findViewById(R.id.auth_topay).performClick();
        // The success page is built on its own, so its result code is handed back to the face
        // screen as onActivityResult would deliver it.
        shadowOf(screen).receiveResult(success, shadowOf(page).getResultCode(), null);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aFailedFaceCheckShowsItsReasonAndUploadsNothing() throws Exception {
        // An ID number differing only in the last digit makes verification fail.
        verify("440305199203154561");

        await(() -> "姓名或身份证号不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", user().get("certState").getAsString());
        // Popups are tracked per test, so null here means none was shown during this test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
