/*
 * Robolectric tests for the bank-card step, run against a local backend server started in setUp,
 * with location and camera permissions granted and a GPS position set so no permission prompt or
 * missing location gets in the way. open builds the screen, gives it window focus and closes the
 * notice popup once three seconds have passed, so every test starts on the bare form. The tests
 * read a card from a photo, look up its bank, submit, and check the server's stored card and user
 * data through the user and settlementCard helpers. They cover the first-time step that continues
 * to the face step, the update mode that finishes with a result, and a changed number that finds
 * no bank.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthBankCardActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        Context app = RuntimeEnvironment.getApplication();
        // Granting both permission sets up front keeps the screen from asking for them while a
        // test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_CAMERA);
        // This location only shows on screen when the intent brings no city, as in the last test.
        Location shanghai = new Location(LocationManager.GPS_PROVIDER);
        shanghai.setLongitude(121.48);
        shanghai.setLatitude(31.22);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(shanghai);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AuthBankCardActivity open(Intent intent) {
        // windowFocusChanged(true) is part of the build because the notice is expected to be
        // showing once the window has focus.
        AuthBankCardActivity screen = Robolectric.buildActivity(AuthBankCardActivity.class, intent).setup().windowFocusChanged(true).get();
        // the notice can be closed after 3 seconds
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        // idleFor advances the main looper's clock by three seconds and runs the tasks due in that
        // time, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        notice.getContentView().findViewById(R.id.card_btn).performClick();
        assertFalse(notice.isShowing());
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the live object from the server's data, so a change made through it is seen by later
     * requests; an unknown id fails the test.
     */
    private JsonObject user(String id) {
        for (JsonElement u : server.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("saruLruid").getAsString().equals(id)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user");
    }

    /** The user's settlement card: kind 2 among the cards. */
    private JsonObject settlementCard(String id) {
        for (com.google.gson.JsonElement e : server.store().getAsJsonObject("payments").getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("saruLruid").getAsString().equals(id) && c.get("kind").getAsString().equals("2")) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void cardReadFromItsPictureAndItsBankGoToTheFaceStep() {
        StandinSupport.login(server, "13800000002", "abc123");
        // The user's certState must be set before the screen opens, since the screen is built
        // against the server's data as it stands.
        user("1000000002").addProperty("certState", 2); // the ID-card step is done
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthBankCardActivity.class);
        intent.putExtra("name", "李四");
        intent.putExtra("num", "440305199203154562");
        intent.putExtra("orderId", "1700000000000");
        intent.putExtra("seqId", "S1001");
        intent.putExtra("type", "auth");
        intent.putExtra("cityId", "440300");
        // The city name uses two tabs between its parts, the same form the screen shows back.
        intent.putExtra("cityName", "广东省\t\t深圳市");
        AuthBankCardActivity screen = open(intent);
        // Reuses the photo helper from the ID-card test on this screen's card image; the number
        // then fills in asynchronously.
        AuthIdCardActivityTest.photo(screen, R.id.bank_img);
        await(() -> text(screen, R.id.bank_num).equals("6217001234567890122"));
        // Tapping the bank field looks up the bank for the number shown, so it must come after the
        // number is filled.
        screen.findViewById(R.id.bank_name).performClick();
        await(() -> text(screen, R.id.bank_name).equals("中国建设银行"));
        assertEquals("广东省\t\t深圳市", text(screen, R.id.bank_adress)); // the location does not replace the caller's city

        screen.findViewById(R.id.auth_bankcard_submit).performClick();

        // Submitting sends requests first, so the test waits for the next screen to be started.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthFaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("name"));
        assertEquals("440305199203154562", next.getStringExtra("num"));
        // The stored card must hold the recognised number and the cityId from the intent, and
        // certState must move from 2 to 3.
        assertEquals("6217001234567890122", settlementCard("1000000002").get("cardNum").getAsString());
        assertEquals("440300", settlementCard("1000000002").get("cityId").getAsString());
        assertEquals("3", user("1000000002").get("certState").getAsString());
    }

    @Test
    public void updateModeChangesTheSettlementCardToTheTypedNumber() {
        StandinSupport.login(server, "13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthBankCardActivity.class);
        intent.putExtra("type", "update");
        intent.putExtra("cityId", "793");
        intent.putExtra("cityName", "上海城区\t\t上海市");
        AuthBankCardActivity screen = open(intent);
        assertEquals("修改结算卡", text(screen, R.id.auth_bank_name));
        AuthIdCardActivityTest.photo(screen, R.id.bank_img);
        await(() -> text(screen, R.id.bank_num).equals("6222021000123456781"));
        ((EditText) screen.findViewById(R.id.bank_num)).setText("6228480012345678903");
        screen.findViewById(R.id.bank_name).performClick();
        await(() -> text(screen, R.id.bank_name).equals("中国农业银行"));

        screen.findViewById(R.id.auth_bankcard_submit).performClick();

        // Update mode ends by finishing with RESULT_OK instead of starting another screen.
        await(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("6228480012345678903", settlementCard("1000000001").get("cardNum").getAsString());
        assertEquals("中国农业银行", settlementCard("1000000001").get("cardName").getAsString());
        assertEquals("793", settlementCard("1000000001").get("cityId").getAsString());
    }

    @Test
    public void aMistypedNumberFindsNoBankAndIsNotSubmitted() {
        StandinSupport.login(server, "13800000002", "abc123");
        user("1000000002").addProperty("certState", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthBankCardActivity.class);
        intent.putExtra("type", "auth");
        AuthBankCardActivity screen = open(intent);
        // The located address comes from an asynchronous lookup, so it is awaited before the photo
        // step.
        await(() -> text(screen, R.id.bank_adress).equals("上海市\t\t上海市")); // no city given: the located one
        AuthIdCardActivityTest.photo(screen, R.id.bank_img);
        await(() -> text(screen, R.id.bank_num).equals("6217001234567890122"));
        ((EditText) screen.findViewById(R.id.bank_num)).setText("6217001234567890123");

        screen.findViewById(R.id.bank_name).performClick();
        await(() -> "银行卡号有误，请核对".equals(ShadowToast.getTextOfLatestToast()));
        // With no bank chosen, submit stops at a toast and starts no screen.
        screen.findViewById(R.id.auth_bankcard_submit).performClick();
        assertEquals("请选择归属银行", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
