/*
 * Exercises PaymentCardListActivity, opened with an amount, a paymentType and the NOCARD mode. It
 * loads the user's cards and channels and shows the saving from a better rate. On submit it
 * creates an order on the BackendStandin server and starts BridgeWebViewActivity on the cashier
 * page for that order. paymentType "0" yields orders of kind DE named 移动收款, and "1" orders of kind
 * XE named 小额收款. The second test also goes through InsertCardActivity and hands its result back to
 * the list with receiveResult.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.records;
import static com.prinerel.amh.activity.MainFragment.PaymentTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.InsertCardActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardListActivityTest {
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

    /** As PaymentInputActivity opens it. */
    private PaymentCardListActivity open(String amount, String paymentType) {
        // Uses the same extras PaymentInputActivity passes and waits for the card list's adapter,
        // so every test starts with its cards loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentCardListActivity.class)
                .putExtra("amount", amount).putExtra("paymentType", paymentType).putExtra("FaceOrCardType", "NOCARD");
        PaymentCardListActivity list = Robolectric.buildActivity(PaymentCardListActivity.class, intent).setup().get();
        await(() -> ((ListView) list.findViewById(R.id.payment_list)).getAdapter() != null);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noCardPaymentListsCardsChannelsAndRateThenOpensItsPayPage() {
        PaymentCardListActivity list = open("1000", "0");
        assertEquals(2, ((ListView) list.findViewById(R.id.payment_list)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        await(() -> text(list, R.id.payment_rate).equals("提升等级，可省¥1.50")); // 1000 × (0.60% − 0.45%)
        // Choosing payment_youzhi changes the rate used, and the saving for the same 1000
        // recomputes to 1.30.
        list.findViewById(R.id.payment_youzhi).performClick();
        await(() -> text(list, R.id.payment_rate).equals("提升等级，可省¥1.30"));

        // Submit creates the order on the server before the web page starts. Waiting on started()
        // keeps the order records below from being read before the order exists.
        list.findViewById(R.id.payment_submit).performClick();
        await(() -> started(list) != null);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("移动收款", web.getStringExtra("name"));
        // The first DE order is the one just made. The web URL must end with its bcconOrdernum,
        // and the order holds the amount with two decimals and the card 6225881234567890.
        JsonObject order = records(server, "orders", "kind", "DE").get(0).getAsJsonObject();
        assertTrue(web.getStringExtra("url").endsWith("/html/pay/cashier?orderNo=" + order.get("bcconOrdernum").getAsString()));
        assertEquals("1000.00", order.get("amount").getAsString());
        assertEquals("6225881234567890", order.get("cardNum").getAsString());
    }

    @Test
    public void anotherPersonsCardAddedThroughInsertCardIsListedAndPaysTheSmallAmount() {
        // paymentType "1" makes a small-amount order; tapping payment_add_ll starts
        // InsertCardActivity, which is then built from that very intent.
        PaymentCardListActivity list = open("500", "1");
        list.findViewById(R.id.payment_add_ll).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(InsertCardActivity.class.getName(), add.getComponent().getClassName());

        InsertCardActivity insert = Robolectric.buildActivity(InsertCardActivity.class, add).setup().get();
        ((EditText) insert.findViewById(R.id.insert_card_num)).setText("6200001234567890");
        // Tapping the bank name field checks the typed number. The 16-digit number is rejected
        // with a toast, and the 19-digit one then resolves to its bank name.
        insert.findViewById(R.id.insert_bank_name).performClick();
        await(() -> "银行卡号有误，请核对".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) insert.findViewById(R.id.insert_card_num)).setText("6217001234567890122");
        insert.findViewById(R.id.insert_bank_name).performClick();
        await(() -> text(insert, R.id.insert_bank_name).equals("中国建设银行"));
        ((EditText) insert.findViewById(R.id.insert_phone)).setText("13900000000");
        // taren_ll switches the form to another person's card, so the holder's name and ID number
        // are filled in before submit.
        insert.findViewById(R.id.taren_ll).performClick();
        ((EditText) insert.findViewById(R.id.insert_name)).setText("王五");
        ((EditText) insert.findViewById(R.id.insert_certno)).setText("110101199003076418");
        // A successful add finishes InsertCardActivity with RESULT_OK and the 添加成功 toast, and both
        // are checked.
        insert.findViewById(R.id.insert_submit).performClick();
        await(insert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(insert).getResultCode());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The result is delivered to the list screen with the original request intent. The screen
        // then reloads, and the added card becomes the third row.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        await(() -> ((ListView) list.findViewById(R.id.payment_list)).getAdapter().getCount() == 3);
        ListView cards = list.findViewById(R.id.payment_list);
        cards.performItemClick(cards.getChildAt(2), 2, 2); // own cards first, then other persons'
        // With row 2 selected, the XE order carries that card's number and the amount 500 as
        // 500.00.
        list.findViewById(R.id.payment_submit).performClick();
        await(() -> started(list) != null);
        assertEquals("小额收款", shadowOf(list).getNextStartedActivity().getStringExtra("name"));
        JsonObject order = records(server, "orders", "kind", "XE").get(0).getAsJsonObject();
        assertEquals("6217001234567890122", order.get("cardNum").getAsString());
        assertEquals("500.00", order.get("amount").getAsString());
    }

    @Test
    public void amountWithCentsIsSentToTheCent() {
        // A fractional amount keeps both decimals: 1234.57 is stored as 1234.57, not rounded to
        // whole units.
        PaymentCardListActivity list = open("1234.57", "0");
        list.findViewById(R.id.payment_submit).performClick();
        await(() -> started(list) != null);
        assertEquals("1234.57", records(server, "orders", "kind", "DE").get(0).getAsJsonObject().get("amount").getAsString());
    }
}
