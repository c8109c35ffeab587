/*
 * Tests the card list screen against a BackendStandin server that is started and logged in before
 * each test and closed after it. Each test opens the list with open(), which waits until both
 * cards on the server are in the adapter. The tests then delete a card, add one through
 * InsertCardActivity, and change the settlement card while a GPS location is set. Results are read
 * back through cardNums() from the server's JSON store, so they show what the server kept and not
 * only what the screen shows.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.AuthBankCardActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCardListActivityTest {
    /**
     * A new server for each test; its store() holds the JSON state that the app's requests change.
     */
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Reads payments.cards from the store on every call, so the result includes deletions and
     * additions made since the test began.
     */
    private List<String> cardNums() {
        List<String> nums = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonObject("payments").getAsJsonArray("cards")) {
            nums.add(e.getAsJsonObject().get("cardNum").getAsString());
        }
        return nums;
    }

    /**
     * setup() takes the activity through create, start and resume with the "type" extra "0". The
     * list fills asynchronously, so the await holds until the adapter exists and has two rows.
     * Without it, later getView calls would hit a null adapter.
     */
    private static MyCardListActivity open() {
        MyCardListActivity cards = Robolectric.buildActivity(MyCardListActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        ListView list = cards.findViewById(R.id.card_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return cards;
    }

    @Test
    public void settlementAndCreditCardsAreListedAndACardIsDeletedAfterConfirming() {
        MyCardListActivity cards = open();
        // The settlement card is shown masked, with only its last four digits visible.
        assertEquals("**** **** **** 6781", ((TextView) cards.findViewById(R.id.jiesuanka_num)).getText().toString());
        ListView list = cards.findViewById(R.id.card_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick(); // another person's card
        // The latest dialog is the confirmation raised by the delete tap, and checking its message
        // makes sure the right dialog was taken.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除交易卡", ((TextView) confirm.findViewById(R.id.views_dialog_msg)).getText().toString());
        // Confirming sends the delete, and the list is reloaded from 2 rows to 1. The store must
        // then no longer hold that number.
        confirm.findViewById(R.id.views_dialog_left).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertFalse(cardNums().contains("6228481234567894"));
    }

    @Test
    public void aCardIsAddedWithItsBankFoundAndAWrongOneIsRefused() {
        MyCardListActivity cards = open();
        cards.findViewById(R.id.insert_card).performClick();
        // The add button starts InsertCardActivity for a result. The test builds that activity
        // from the same intent, because Robolectric records the start but does not launch it.
        Intent add = shadowOf(cards).getNextStartedActivityForResult().intent;
        InsertCardActivity insert = Robolectric.buildActivity(InsertCardActivity.class, add).setup().get();
        ((EditText) insert.findViewById(R.id.insert_card_num)).setText("6217001234567890128");
        // Tapping the bank field starts the bank lookup. This number differs from the accepted one
        // only in its last digit and is refused with a toast.
        insert.findViewById(R.id.insert_bank_name).performClick();
        await(() -> "银行卡号有误，请核对".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) insert.findViewById(R.id.insert_card_num)).setText("6217001234567890122");
        TextView bank = insert.findViewById(R.id.insert_bank_name);
        bank.performClick();
        // The bank name is filled in by the lookup, so the test waits for the text instead of
        // reading it at once.
        await(() -> "中国建设银行".equals(bank.getText().toString()));
        ((EditText) insert.findViewById(R.id.insert_phone)).setText("13800000001");
        insert.findViewById(R.id.insert_submit).performClick();
        // Submitting finishes the screen with RESULT_OK, and the store check proves that the card
        // reached the server.
        await(insert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(insert).getResultCode());
        assertTrue(cardNums().contains("6217001234567890122"));
    }

    @Test
    public void changingTheSettlementCardLooksUpTheCityWhereThePhoneIs() {
        // Location is turned on and a last known GPS fix is set before the activity opens, so the
        // city lookup has coordinates to use.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1);
        here.setLongitude(113.3);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MyCardListActivity cards = open();
        cards.findViewById(R.id.jiesuanka_update).performClick();
        // A one-element array lets the lambda pass the intent out, because locals captured by a
        // lambda must be effectively final.
        Intent[] update = new Intent[1];
        await(() -> {
            // getNextStartedActivityForResult removes the entry it returns. Polling therefore uses
            // up any earlier starts until the AuthBankCardActivity intent turns up.
            ShadowActivity.IntentForResult next = shadowOf(cards).getNextStartedActivityForResult();
            update[0] = next == null ? null : next.intent;
            return update[0] != null && update[0].getComponent().getClassName().equals(AuthBankCardActivity.class.getName());
        });
                // The city id comes from the lookup of the set coordinates, and the "type" extra
                // marks the update path.
                assertEquals("440100", update[0].getStringExtra("cityId"));
        assertEquals("update", update[0].getStringExtra("type"));
    }
}
