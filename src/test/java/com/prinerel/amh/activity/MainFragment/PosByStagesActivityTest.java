/*
 * Walks the instalment screens against a BackendStandin with user 13800000001 logged in.
 * PosByStagesActivity opens for order R202610001 and fills its figures and delivery list from the
 * server. Tapping the first delivery queues PosByStagesDetailsActivity with deliveryId 101, and
 * that same intent then builds the details screen, whose bill list and repay button are checked.
 * Each test gets its own server in setUp, closed in tearDown, so no store state carries from one
 * test to the next.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Instalments: an order's figures and deliveries (opened by the web bridge's orderRecords), a delivery's bills. */
@RunWith(RobolectricTestRunner.class)
public class PosByStagesActivityTest {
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
     * Throws if the id is missing or is not a TextView; every id passed here is one of the
     * screens' text fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    @Test
    public void orderShowsItsFiguresAndDeliveriesAndADeliveryItsBillsAndRepayPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosByStagesActivity.class).putExtra("recordId", "R202610001");
        PosByStagesActivity order = Robolectric.buildActivity(PosByStagesActivity.class, intent).setup().get();
        // The test waits only on the tips text and then reads the four figure fields directly, so
        // they must be filled by the time the tips text shows.
        await(() -> "总订货 10 台".equals(text(order, R.id.by_stages_tips)));
        assertEquals("2台", text(order, R.id.by_stages_kfhed));
        assertEquals("8", text(order, R.id.by_stages_yfhs));
        assertEquals("3600", text(order, R.id.by_stages_zfhzd));
        assertEquals("2900", text(order, R.id.by_stages_syzdh));
        // Requiring a holder at position 1 as well as a count of 2 means both delivery rows are
        // laid out before row 0 is clicked.
        await(() -> list(order).getAdapter().getItemCount() == 2 && list(order).findViewHolderForAdapterPosition(1) != null);
        list(order).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue; it is reused below to start
        // the details screen with the same extras.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(PosByStagesDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("deliveryId"));

        PosByStagesDetailsActivity delivery = Robolectric.buildActivity(PosByStagesDetailsActivity.class, next).setup().get();
        // Six instalments, two of them repaid; the bill list below holds one row per instalment,
        // so its count is 6 and its last position is 5.
        await(() -> "共6期，已还2期".equals(text(delivery, R.id.by_stages_tips)));
        // Awaited on its own rather than read directly, so the test does not depend on this figure
        // arriving together with the tips text.
        await(() -> "1100".equals(text(delivery, R.id.by_stages_sydh)));
        assertEquals("5", text(delivery, R.id.by_stages_zfh));
        assertEquals("1800", text(delivery, R.id.by_stages_zzd));
        RecyclerView bills = list(delivery);
        // A holder at position 5 means all six bill rows are bound before the count and the rows
        // are read.
        await(() -> bills.findViewHolderForAdapterPosition(5) != null);
        assertEquals(6, bills.getAdapter().getItemCount());
        View first = bills.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已还清", ((TextView) first.findViewById(R.id.by_stages_btn)).getText().toString());
        assertEquals("200.00", ((TextView) bills.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.by_stages_dh)).getText().toString());

        // The repay button opens the web bridge, not a native screen; the URL starts with the
        // server's base URL and carries a saruLruid parameter whose value the test does not pin.
        delivery.findViewById(R.id.by_stages_tqh).performClick();
        Intent repay = shadowOf(delivery).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), repay.getComponent().getClassName());
        assertTrue(repay.getStringExtra("url").startsWith(server.baseUrl() + "/html/installment/bill/repayment-delivery?saruLruid="));
    }
}
