/*
 * Checks MyBillActivity, its details screen and the POS order screen against the orders held by a
 * BackendStandin server, signed in as 13800000001. Expected counts and totals are not hard-coded.
 * orders() filters the server's home.orders array by user id and month, and total() turns them
 * into the expected bill_amount text, so the first test follows the current clock. After each
 * reload, the assertions wait on the total before comparing rows. The second test builds each
 * activity from the intent the previous one started: list, details, order page.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {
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

    /** The signed-in user's orders of a month, as the stand-in keeps them. */
    private List<JsonObject> orders(YearMonth month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.store().getAsJsonObject("home").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            // YearMonth.toString gives yyyy-MM, so a transTime starting with that string falls in
            // the month; orders of other users are dropped by saruLruid.
            if (o.get("saruLruid").getAsString().equals("1000000001") && o.get("transTime").getAsString().startsWith(month.toString())) {
                out.add(o);
            }
        }
        return out;
    }

    private static String total(List<JsonObject> orders) {
        // Summing with BigDecimal keeps amounts such as 0.10 + 0.20 exact. An empty list gives
        // ZERO, which is the expected text for a month without orders.
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            sum = sum.add(o.get("amount").getAsBigDecimal());
        }
        // The expected text is the label plus Utils.formatDouble4 of the sum, so bill_amount must
        // be rendered through the same formatting to compare equal.
        return "交易总额 ￥" + Utils.formatDouble4(sum.doubleValue());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the month dialog from bill_date, expects six months in its list, selects one and
     * confirms with button1, the dialog's positive button. Index 1 must be last month, as the
     * check on bill_date below shows.
     */
    private static void pickMonth(MyBillActivity bill, int index) {
        bill.findViewById(R.id.bill_date).performClick();
        View decor = bill.getWindow().getDecorView();
        ListView months = decor.findViewById(android.R.id.list);
        assertEquals(6, months.getAdapter().getCount());
        months.performItemClick(null, index, index);
        decor.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void thisMonthOrAPickedMonthListsItsOrders() {
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ListView list = bill.findViewById(R.id.bill_list);
        // Computed from YearMonth.now(), so it matches whatever month the test runs in.
        List<JsonObject> now = orders(YearMonth.now());
        await(() -> list.getAdapter() != null);
        assertEquals(now.size(), list.getAdapter().getCount());
        assertEquals(total(now), text(bill, R.id.bill_amount));

        pickMonth(bill, 1);
        YearMonth last = YearMonth.now().minusMonths(1);
        // The date label changes at once on confirm, while the list reloads later. Waiting on the
        // total marks that reload as done before the row count is compared.
        assertEquals(last.toString(), text(bill, R.id.bill_date));
        await(() -> total(orders(last)).equals(text(bill, R.id.bill_amount)));
        assertEquals(orders(last).size(), list.getAdapter().getCount());

        pickMonth(bill, 5); // a month without orders: the empty view, and no rows of the month before
        // Waiting for the zero total shows the new month has loaded; the count of 0 then proves
        // the earlier month's rows were cleared.
        await(() -> total(List.of()).equals(text(bill, R.id.bill_amount)));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.not_details).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anOrderShowsItsDetailsAndAPosOrderItsOrderPage() {
        MyBillActivity bill = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ListView list = bill.findViewById(R.id.bill_list);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1); // newest first: the POS order of the 1st
        Intent open = shadowOf(bill).getNextStartedActivity();
        assertEquals("POS交易", open.getStringExtra("type"));
        MyBillDetailsActivity details = Robolectric.buildActivity(MyBillDetailsActivity.class, open).setup().get();
        // billing_data is awaited as the ready signal for every field checked below.
        await(() -> !text(details, R.id.billing_data).isEmpty());
        // details_money is the amount less the fee: 1000.00 − 6.00 = 994.00.
        assertEquals("994.00", text(details, R.id.details_money));
        assertEquals("1000.00", text(details, R.id.billing_money));
        assertEquals("6.00", text(details, R.id.billing_fee));
        assertEquals("P202601000001", text(details, R.id.billing_order));
        assertEquals("中信银行信用卡(1234)", text(details, R.id.details_payment_card));

        details.findViewById(R.id.qiangoudan).performClick();
        PosOrderActivity order = Robolectric.buildActivity(PosOrderActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        await(() -> !text(order, R.id.order_tv1).isEmpty());
        assertEquals("898310058120001", text(order, R.id.order_tv2));
        assertEquals("622588******1234", text(order, R.id.order_tv6));
        assertEquals("￥1000.0", text(order, R.id.order_tv10));
        // Glide keeps the pending request in the ImageView's tag under
        // glide_custom_view_target_tag. Reading its private model field by reflection gives the
        // signature image URL, built from the server's base URL and the order number, without
        // loading an image.
        Object request = ((ImageView) order.findViewById(R.id.order_img)).getTag(R.id.glide_custom_view_target_tag);
        assertEquals(server.baseUrl() + "/static/img/sign_P202601000001.png", ReflectionHelpers.getField(request, "model"));

        list.performItemClick(null, 0, 0); // a no-card order has no POS order page
        MyBillDetailsActivity other = Robolectric.buildActivity(MyBillDetailsActivity.class,
                shadowOf(bill).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.qiangoudan).getVisibility());
    }
}
