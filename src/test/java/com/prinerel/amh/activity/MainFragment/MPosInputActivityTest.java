/*
 * Tests the mPOS amount screen against BackendStandin. The logged-in user's stored reader,
 * settlement card and certification decide where submitting an amount leads. setUp turns on the
 * shadow GPS provider and Bluetooth adapter before any screen is built. open logs in and builds
 * the screen as the home shortcut does, then waits on the server before the test types.
 * PaymentTestSupport's helpers read and change the payment records, and started is compared with
 * class names.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.payments;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.popup;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.started;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.terminal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MyFragment.PosBindActivity;
import com.prinerel.amh.newLand.medemo.NewLandActivity;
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

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MPosInputActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        // Done in setUp so every screen is built with the GPS provider already on.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** As FragmentMain's mPOS shortcut opens it (no extras). */
    private MPosInputActivity open(String phone) {
        // Login comes first so the screen is built for this user.
        StandinSupport.login(server, phone, "abc123");
        MPosInputActivity mpos = Robolectric.buildActivity(MPosInputActivity.class).setup().get();
        // Waits until server.busy(300) is false, so the bank label asserted right after open has
        // been filled.
        await(() -> !server.busy(300));
        return mpos;
    }

    private void submit(MPosInputActivity mpos, String amount) {
        ((EditText) mpos.findViewById(R.id.mpos_input_input)).setText(amount);
        mpos.findViewById(R.id.mpos_input_submit).performClick();
    }

    @Test
    public void amountAndAllChecksLeadToTheReaderPayment() {
        MPosInputActivity mpos = open("13800000001");
        assertEquals("中国工商银行(6781)", ((TextView) mpos.findViewById(R.id.mpos_input_bank)).getText().toString());
        submit(mpos, "100");
        // Asserted without waiting: 100 is refused by the minimum before any request is made.
        assertEquals("最小金额不能低于150元", ShadowToast.getTextOfLatestToast());

        submit(mpos, "200");
        // 200 passes the minimum, and the remaining checks go through the server, hence the wait.
        await(() -> started(mpos) != null);
        Intent next = shadowOf(mpos).getNextStartedActivity();
        assertEquals(NewLandActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200", next.getStringExtra("amount"));
        assertEquals("ME30", next.getStringExtra("procName"));
    }

    @Test
    public void loneDecimalPointIsRefusedWithoutACrash() {
        MPosInputActivity mpos = open("13800000001");
        submit(mpos, ".");
        assertEquals("请输入交易金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerToActivateTakesOnlyItsActivationAmount() {
        // Reader 3330012345's record gets procState "6" and procActAmt 299. The screen then
        // accepts only 299: it puts 299.0 in the field, shows a toast and starts nothing.
        JsonObject pos = terminal(server, "3330012345");
        pos.addProperty("procState", "6");
        pos.addProperty("procActAmt", 299);
        MPosInputActivity mpos = open("13800000001");
        submit(mpos, "200");
        await(() -> "激活金额为：299.0元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("299.0", ((EditText) mpos.findViewById(R.id.mpos_input_input)).getText().toString());
        assertEquals(null, started(mpos));
    }

    @Test
    public void missingSettlementCardIsBoundByPhotoAndThePaymentGoesOnToTheReader() {
        // Removes the stored card with kind "2", so the check finds no settlement card and opens
        // PosBindCardActivity instead of the reader.
        payments(server).getAsJsonArray("cards").remove(records(server, "cards", "kind", "2").get(0));
        MPosInputActivity mpos = open("13800000001");
        submit(mpos, "200");
        await(() -> started(mpos) != null);
        assertEquals(PosBindCardActivity.class.getName(), started(mpos));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_CAMERA);
        PosBindCardActivity bind = Robolectric.buildActivity(PosBindCardActivity.class, shadowOf(mpos).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
        bind.findViewById(R.id.bank_img).performClick();
        Intent camera = shadowOf(bind).getNextStartedActivity();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // The camera's answer is the PNG as Base64 under "photoStr", which the bind screen
        // uploads.
        shadowOf(bind).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("photoStr", Base64.encodeToString(photo.toByteArray(), Base64.DEFAULT)));
        // The bind screen finishes itself once binding succeeds.
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The bound card now has kind "2", so the next submit finds a settlement card.
        assertEquals("2", records(server, "cards", "cardNum", "6222021000123456781").get(0).getAsJsonObject().get("kind").getAsString());

        submit(mpos, "200"); // the card bound is the one checked: on to the user's reader
        await(() -> started(mpos) != null);
        assertEquals(NewLandActivity.class.getName(), started(mpos));
    }

    @Test
    public void userWithoutReaderIsLedToPosBind() {
        // This user has no reader, so the submit ends in a popup.
        MPosInputActivity mpos = open("13800000006");
        submit(mpos, "200");
        await(() -> popup() != null && popup().findViewById(R.id.popup_submit) != null);
        popup().findViewById(R.id.popup_submit).performClick();
        // popup() is looked up again after the first click, and the second button leads to
        // PosBindActivity.
        popup().findViewById(R.id.popup_auth).performClick();
        assertEquals(PosBindActivity.class.getName(), started(mpos));
    }

    @Test
    public void userNotCertifiedIsSentToAuth() {
        // This user isn't certified, so the popup's auth button opens AuthIdCardActivity.
        MPosInputActivity mpos = open("13800000002");
        submit(mpos, "200");
        await(() -> popup() != null && popup().findViewById(R.id.popup_auth) != null);
        popup().findViewById(R.id.popup_auth).performClick();
        assertEquals(AuthIdCardActivity.class.getName(), started(mpos));
    }
}
