/*
 * Robolectric tests that drive the agent statistics screens against a local backend server, which
 * setUp starts and logs into before every test and tearDown closes, so each test starts from the
 * server's own data and a fresh session. The helpers build an activity through its full lifecycle,
 * read a TextView, and wait for a ListView's adapter before counting rows, because every list is
 * filled by an asynchronous request. The first test walks the three tabs of the details screen and
 * follows one day's trade into its breakdown screen. The second opens each dashboard screen and
 * the gold-coin page once and checks their figures and navigation.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsDetailsActivityTest {
    /**
     * A new server per test; setUp assigns it and tearDown must close it, or its port and thread
     * outlive the test.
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
     * Casts the found view, so it throws ClassCastException for a non-TextView id and
     * NullPointerException for an id missing from the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start, postCreate, resume and makes the window visible, so the returned
     * activity already has its views and has sent its first requests.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a list's rows and returns their count. */
    private static int rows(Activity a, int id) {
        ListView list = a.findViewById(id);
        // Until the request answers, the list has no adapter and getCount would throw; await polls
        // until one is set.
        await(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    @Test
    public void threeTabsListTheRecordsByDateAndOneDateShowsItsSplit() {
        // All figures go in as strings, as the calling screen passes them; "type" CUSTOMER makes
        // the customer tab the one shown first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsDetailsActivity.class)
                .putExtra("cusMonth", "3").putExtra("cusCount", "6").putExtra("devMonth", "2")
                .putExtra("devCount", "5").putExtra("traMonth", "16300").putExtra("type", "CUSTOMER");
        StatisticsDetailsActivity details = open(StatisticsDetailsActivity.class, intent);
        // The customer list must be filled before any tab switch, otherwise the later counts could
        // come from the wrong tab's request.
        assertEquals(15, rows(details, R.id.statistics_customer_list));
        assertEquals("6", text(details, R.id.statistics_customer_hy));
        // Switching tabs loads the device list with its own request, so rows waits again rather
        // than reading a stale adapter.
        details.findViewById(R.id.tv_product).performClick();
        assertEquals(7, rows(details, R.id.statistics_device_list));
        assertEquals("10", text(details, R.id.statistics_device_wjh));
        details.findViewById(R.id.tv_trade).performClick();
        assertEquals(4, rows(details, R.id.statistics_trade_list));
        // The month grouping changes the trade list from 4 rows to 3; switching back to days below
        // is needed so the clicked row is a single date.
        details.findViewById(R.id.trade_month).performClick();
        assertEquals(3, rows(details, R.id.statistics_trade_list));
        details.findViewById(R.id.trade_day).performClick();
        // Position 1 is the second row, since item positions count from zero.
        shadowOf((ListView) details.findViewById(R.id.statistics_trade_list)).performItemClick(1);
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // nothing was started.
        Intent day = shadowOf(details).getNextStartedActivity();
        assertEquals("2026-12-10", day.getStringExtra("date"));
        assertEquals("15500", day.getStringExtra("num"));
        assertEquals("周四", day.getStringExtra("week"));

        // The captured intent is handed straight to the item screen, as the system would deliver
        // it.
        StatisticsDetailsItemActivity item = open(StatisticsDetailsItemActivity.class, day);
        assertEquals(2, rows(item, R.id.details_item_list)); // 张伟's team 12000, 陈静 3500
        // Building the expectation with the app's own Utils.formatDouble4 keeps this check tied to
        // its number formatting instead of a hand-written rounding.
        assertEquals(Utils.formatDouble4(1.55f) + "万", text(item, R.id.details_item_num));
        assertEquals("0.0", text(item, R.id.details_item_my_num));
    }

    @Test
    public void dashboardsNothingStartsAndGoldCoinsShowTheirFigures() {
        // The dashboard needs no extras; an empty intent is enough.
        Activity statistics = open(StatisticsActivity.class, new Intent());
        // The count only reaches "16" once the summary request has answered, so this wait also
        // orders the click after the data is shown.
        await(() -> "16".equals(text(statistics, R.id.statistics_customer_count)));
        statistics.findViewById(R.id.statistics_trade_ll).performClick();
        assertEquals("TRADE", shadowOf(statistics).getNextStartedActivity().getStringExtra("type"));

        StatisticsCustomerActivity customers = open(StatisticsCustomerActivity.class, new Intent());
        assertEquals(3, rows(customers, R.id.statistics_customer_list)); // 普通用户, 一级代理, 二级代理
        // The second row is expected to carry level "1" to the detail screen.
        shadowOf((ListView) customers.findViewById(R.id.statistics_customer_list)).performItemClick(1);
        Intent level = shadowOf(customers).getNextStartedActivity();
        assertEquals("1", level.getStringExtra("level"));
        // The level intent is reused to open the detail list directly.
        assertEquals(3, rows(open(StatisticsCustomerDtlActivity.class, level), R.id.statistics_customer_dtl_list));

        StatisticsDeviceActivity devices = open(StatisticsDeviceActivity.class, new Intent());
        assertEquals(3, rows(devices, R.id.statistics_device_list));
        assertEquals("10", text(devices, R.id.statistics_device_wjh));
        assertEquals(3, rows(open(StatisticsTradeActivity.class, new Intent()), R.id.statistics_trade_list));

        // The gold-coin page shows both a list and a total; the total is compared as the text the
        // screen formats.
        MyGoldCoinActivity gold = open(MyGoldCoinActivity.class, new Intent());
        assertEquals(3, rows(gold, R.id.gold_coin_list));
        assertEquals("30.0", text(gold, R.id.gold_coin_count));
    }
}
