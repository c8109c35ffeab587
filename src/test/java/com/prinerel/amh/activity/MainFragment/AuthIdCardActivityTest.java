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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.FaceSupport;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Utils;
import com.prinerel.facewill.standin.FaceVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import bd_ocr.camera.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthIdCardActivityTest {
    private BackendStandin server;
    private FaceVerifyServer face;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        face = FaceSupport.start();
        StandinSupport.login(server, "13800000002", "abc123");
        // Half of Long.MIN_VALUE keeps a difference such as the current time minus this value
        // within long range, where Long.MIN_VALUE itself would overflow to a negative result.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", Long.MIN_VALUE / 2); // the clock starts anew each test
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_CAMERA);
        // The fix lies in the city that open() waits for in the address field; without it that
        // await would never be met.
        Location shenzhen = new Location(LocationManager.GPS_PROVIDER);
        shenzhen.setLongitude(114.05);
        shenzhen.setLatitude(22.55);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(shenzhen);
    }

    @After
    public void tearDown() {
        server.close();
        face.stop();
    }

    /**
     * An empty authType leads on to the bank-card step on submit, and "cash" returns a result
     * instead, as the tests below show. The await makes callers start only after the location
     * lookup has filled the address field.
     */
    private AuthIdCardActivity open(String authType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthIdCardActivity.class);
        intent.putExtra("authType", authType);
        AuthIdCardActivity screen = Robolectric.buildActivity(AuthIdCardActivity.class, intent).setup().get();
        await(() -> text(screen, R.id.idcard_adress).endsWith("深圳市"));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the picture view, takes the picture on the OCR camera screen it opened and hands it back. */
    static void photo(Activity a, int viewId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        a.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the tap must have
        // started exactly the OCR camera screen for the assertion to hold.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        camera.findViewById(R.id.take_photo_button).performClick();
        // The camera's result code and intent are handed back to the first screen as if the camera
        // had returned, so its result handling runs on the photo the camera produced.
        shadowOf(a).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Picks the item in the shown picker's list and confirms. */
    static void pick(Activity a, int item) {
        // The picker is not looked up by id: the first ListView found depth-first under the
        // content view is taken, and confirming goes through the view tagged "submit".
        ViewGroup content = a.findViewById(android.R.id.content);
        ListView wheel = find(content, ListView.class);
        wheel.setItemChecked(item, true);
        content.findViewWithTag("submit").performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, including v itself,
     * or null when there is none; the await in the city test relies on that null until the second
     * picker is shown.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private AuthIdCardActivity withBothSides() {
        AuthIdCardActivity screen = open("");
        photo(screen, R.id.idcard_front);
        await(() -> text(screen, R.id.idcard_num).equals("440305199203154562"));
        assertEquals("李四", text(screen, R.id.idcard_name));
        photo(screen, R.id.idcard_back);
        await(() -> record().has("back"));
        return screen;
    }

    /**
     * Throws instead of returning null, so a missing user fails the test at the lookup rather than
     * later on a null.
     */
    private JsonObject user() {
        for (JsonElement u : server.store().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("saruLruid").getAsString().equals("1000000002")) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user");
    }

    private JsonObject record() {
        JsonObject records = server.store().getAsJsonObject("auth").getAsJsonObject("records");
        // An empty object stands in for a missing record, so has() checks return false instead of
        // throwing.
        return records.has("1000000002") ? records.getAsJsonObject("1000000002") : new JsonObject();
    }

    @Test
    public void locatedCityPickedCityAndBothSidesVerifyAndOpenTheBankCardStep() {
        AuthIdCardActivity screen = withBothSides();
        assertEquals("广东省\t\t深圳市", text(screen, R.id.idcard_adress));
        screen.findViewById(R.id.idcard_adress).performClick();
        // Row 2 of the first picker selects the province; confirming opens a second picker for its
        // cities, awaited below, where row 1 gives the city shown and the cityId passed on.
        pick(screen, 2);
        await(() -> find(screen.findViewById(android.R.id.content), ListView.class) != null);
        pick(screen, 1);
        assertEquals("浙江省\t\t宁波市", text(screen, R.id.idcard_adress));

        screen.findViewById(R.id.auth_idcard_submit).performClick();

        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", next.getStringExtra("name"));
        assertEquals("440305199203154562", next.getStringExtra("num"));
        assertEquals("auth", next.getStringExtra("type"));
        assertEquals("330200", next.getStringExtra("cityId"));
        assertEquals("浙江省\t\t宁波市", next.getStringExtra("cityName"));
        assertEquals(next.getStringExtra("orderId"), record().get("idOrderId").getAsString());
        assertTrue(screen.isFinishing());
        assertEquals("2", user().get("certState").getAsString());
    }

    @Test
    public void fromAWithdrawalItJustReturns() {
        AuthIdCardActivity screen = open("cash");
        photo(screen, R.id.idcard_front);
        await(() -> text(screen, R.id.idcard_name).equals("李四"));
        photo(screen, R.id.idcard_back);
        await(() -> record().has("back"));

        screen.findViewById(R.id.auth_idcard_submit).performClick();

        // Checked without an await: in the "cash" flow the screen finishes with RESULT_OK straight
        // away, starts nothing and stores no idOrderId.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(record().has("idOrderId"));
    }

    @Test
    public void aPictureWithoutACardIsNotRead() {
        AuthIdCardActivity screen = open("");
        // The camera screen is skipped and a result is fed in directly, with a photo string that
        // holds no card; the screen must show the toast and leave the name field empty.
        screen.findViewById(R.id.idcard_front).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("contentType", "IDCardFront").putExtra("photoStr", "bm90IGEgcGljdHVyZQ=="));
        await(() -> "未识别到身份证人像面".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(screen, R.id.idcard_name));
    }
}
