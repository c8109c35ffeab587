/*
 * Runs NewLandActivity end to end against simulated backend and ME30 reader servers: a card is
 * presented, then signed for, and the test checks the page that opens next and the stored order.
 * setUp signs in, grants permissions, starts the reader and loads its main key through the
 * controller singleton. It then destroys that link so the activity opens its own. Each test opens
 * the activity with an amount, lets the reader answer discovery, and waits on view visibility
 * rather than fixed delays. Failures are checked through the next page's extras or the latest
 * toast.
 */
package com.prinerel.amh.newLand.medemo;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.PaymentSuccessActivity;
import com.prinerel.amh.newLand.impl.DeviceControllerImpl;
import com.prinerel.amh.newLand.impl.NLDeviceType;
import com.prinerel.amh.reader.CardReaderStandin;
import com.prinerel.amh.reader.CardReaderStandin.Card;
import com.prinerel.amh.server.BackendStandin;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import javax.crypto.Cipher;

/** The mPOS payment over the ME30 reader stand-in, as MPosInputActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewLandActivityTest {
    /**
     * Address of the simulated reader that the activity discovers and connects to.
     */
    private static final String MAC = "20:19:00:00:03:30";
    /**
     * Must equal the main key the backend keeps for this reader, so the keys the activity fetches
     * can be unwrapped by the reader.
     */
    private static final byte[] MAIN_KEY = ISOUtils.hex2byte("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");
    private BackendStandin server;
    private CardReaderStandin reader;
    private ActivityController<NewLandActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Starts the simulated backend and signs a user in, so the activity has a session for its
        // requests.
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity opens, so it does not stop at a permission request.
        shadowOf(app).grantPermissions(PermissionHelper.PERMISSIONS_IN_DIFFERENT_GROUP);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        reader = CardReaderStandin.start(MAC, "ME30", true);
        // the reader was bound (PosBindActivity): its main key, the one the backend keeps for it, is loaded
        DeviceControllerImpl.getInstance().init(app, NLDeviceType.ME30, new BleConnParams(MAC), new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }
        });
        DeviceControllerImpl.getInstance().connect();
        DeviceControllerImpl.getInstance().loadMainKeyByMK(CardReaderStandin.tdes(Cipher.ENCRYPT_MODE, CardReaderStandin.TRANSPORT_KEY, MAIN_KEY),
                Arrays.copyOf(CardReaderStandin.kcv(MAIN_KEY), 4));
        // Drops this setup link so the activity's own search and connect start from a closed
        // controller.
        DeviceControllerImpl.getInstance().destroy();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only tests that opened the activity have a controller to take through its remaining
            // lifecycle.
            controller.pause().stop().destroy();
        }
        CardReaderStandin.stop();
        server.close();
    }

    private NewLandActivity open(String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLandActivity.class)
                .putExtra("amount", amount).putExtra("procName", "ME30");
        // setup() runs the activity through create, start and resume, so its search panel is
        // already showing.
        controller = Robolectric.buildActivity(NewLandActivity.class, intent).setup();
        NewLandActivity pos = controller.get();
        assertTrue(pos.findViewById(R.id.pos_search_ll).isShown());
        assertTrue(!pos.findViewById(R.id.pos_signature_ll).isShown());
        // Without this answer the activity's discovery finds no reader and the payment panel never
        // appears.
        reader.announce(pos); // the reader answers the discovery
        return pos;
    }

    /** Finds, connects, signs in and loads the keys, then the card is presented; the signature is drawn and sent. */
    private Intent pay(String amount, Card card) {
        NewLandActivity pos = open(amount);
        // The payment panel shows only after connect, sign-in and key loading, so the card must
        // not be presented before it.
        await(() -> pos.findViewById(R.id.pos_payment_ll).isShown());
        reader.presentCard(card);
        // Waits for the signature panel or for the activity to finish; the steps below run either
        // way.
        await(() -> pos.findViewById(R.id.pos_signature_ll).isShown() || pos.isFinishing());
        View sign = pos.findViewById(R.id.sign_ll);
        // A down, move and up stroke on the signature area, so the submitted signature is not
        // empty.
        long t = SystemClock.uptimeMillis();
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
        pos.findViewById(R.id.sign_submit).performClick();
        // The next activity starts only after the backend answers the upload, hence the wait
        // instead of an immediate check.
        await(() -> shadowOf(pos).peekNextStartedActivity() != null);
        Intent next = shadowOf(pos).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(amount, next.getStringExtra("amount"));
        return next;
    }

    /**
     * Looks the order number up in the backend store's order list; gives null if no order has it.
     */
    private JsonObject order(String no) {
        for (com.google.gson.JsonElement e : server.store().getAsJsonObject("home").getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("bcconOrdernum").getAsString().equals(no)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void insertedIcCardPaysWithPinAndSignature() {
        Intent done = pay("1234.29", Card.IC);
        // The successful payment tests all expect type "1" on the result page.
        assertEquals("1", done.getStringExtra("type"));
        JsonObject order = order(done.getStringExtra("order"));
        assertEquals("1234.29", order.get("amount").getAsString());
        assertEquals("6217001234567890128", order.get("cardNum").getAsString());
    }

    @Test
    public void swipedCardPays() {
        Intent done = pay("200", Card.MAGNETIC);
        assertEquals("1", done.getStringExtra("type"));
        assertEquals("6222021234567890123", order(done.getStringExtra("order")).get("cardNum").getAsString());
    }

    @Test
    public void contactlessSmallAmountPaysWithoutPin() {
        reader.setPin(null); // a PIN asked for would be cancelled
        Intent done = pay("0.29", Card.CONTACTLESS);
        assertEquals("1", done.getStringExtra("type"));
        assertEquals("0.29", order(done.getStringExtra("order")).get("amount").getAsString());
    }

    @Test
    public void wrongPinShowsFailure() {
        reader.setPin("654321");
        Intent done = pay("200", Card.MAGNETIC);
        // The failure page carries type "3" and the error message in the order extra instead of an
        // order number.
        assertEquals("3", done.getStringExtra("type"));
        assertEquals("密码错误", done.getStringExtra("order"));
    }

    @Test
    public void failedSignInOfAnUnboundReaderOpensNoResultPage() {
        for (com.google.gson.JsonElement e : server.store().getAsJsonObject("pos").getAsJsonArray("terminals")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals("3330012345")) { // the user's reader is another
                e.getAsJsonObject().addProperty("procSn", "9999999999");
            }
        }
        NewLandActivity pos = open("200");
        // The activity finishes on its own once sign-in is refused, and no result page is started.
        await(pos::isFinishing);
        assertEquals("该机具未绑定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pos).getNextStartedActivity());
    }
}
