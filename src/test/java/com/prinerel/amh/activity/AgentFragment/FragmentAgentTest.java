/*
 * Checks the agent tab of MainActivity. The test stores per-user marketing multipliers, builds
 * MainActivity with the login intent and switches to the agent tab. It then compares the dashboard
 * figures with values worked out from the server data, using the same multipliers and
 * formatDouble4. It also checks that each tile starts the right screen with the right extras. The
 * text and tap helpers read from main, so main must be built before they are used.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentAgentTest {
    private BackendStandin server;
    /**
     * Built inside the test only after the multipliers are stored, so it stays null until then.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so each tap in a row of taps returns its own
     * intent and not an earlier one.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void dashboardShowsScaledFiguresAndItsTilesOpenTheirScreens() {
        Intent login = StandinSupport.login(server, "13800000001", "abc123");
        // the marketing multipliers, kept per user
        SPUtils.put(RuntimeEnvironment.getApplication(), "huoban", 2, "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "zhongduan", 3, "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "jiaoyi", 2, "13800000001");
        // Built from the intent login returned, so MainActivity starts with that user's session.
        main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // Switches MainActivity to the agent tab.
        main.findViewById(R.id.agent_btn_ll).performClick();

        // figures of the people, device, trade and profit records (stubs/server/backend-data.json)
        await(() -> "32".equals(text(R.id.statistics_customer_count)) && text(R.id.agent_profit_count).length() > 0);
        // Figures that are not trade amounts or profit are compared as stored, with no multiplier
        // applied.
        assertEquals("2", text(R.id.statistics_customer_jinri)); // 李四 joined today
        assertEquals("24", text(R.id.statistics_device_count));
        assertEquals("万", text(R.id.statistics_trade_tips));
        // Trades are shown in units of ten thousand times the jiaoyi multiplier: 16300 becomes
        // 1.63 × 2 = 3.26 before formatDouble4.
        assertEquals(Utils.formatDouble4(16300 / 10000.0 * 2), text(R.id.statistics_trade_benyue));
        assertEquals(Utils.formatDouble4(42300 / 10000.0 * 2), text(R.id.statistics_trade_count)); // all the trades
        // The shown profit is 82.8 doubled, while the intent extra checked below carries the
        // unscaled 82.8.
        assertEquals(Utils.formatDouble4(82.8 * 2), text(R.id.agent_profit_count));
        assertEquals("2", text(R.id.agent_team_num));

        Intent profit = tap(R.id.agent_profit_details);
        assertEquals(ProfitActivity.class.getName(), profit.getComponent().getClassName());
        // The profit tile passes the stored total without the multiplier.
        assertEquals("82.8", profit.getStringExtra("all"));
        Intent statistics = tap(R.id.statistics_device_ll);
        assertEquals(StatisticsDetailsActivity.class.getName(), statistics.getComponent().getClassName());
        // The device tile opens StatisticsDetailsActivity with type DEVICE, the customer count and
        // the devMonth figure as string extras.
        assertEquals("DEVICE", statistics.getStringExtra("type"));
        assertEquals("32", statistics.getStringExtra("cusCount"));
        assertEquals("15", statistics.getStringExtra("devMonth"));
        Intent team = tap(R.id.agent_team_ll);
        assertEquals(TeamCustomerActivity.class.getName(), team.getComponent().getClassName());
        // The team tile passes the signed-in user's id as queryLruid.
        assertEquals("1000000001", team.getStringExtra("queryLruid"));
        assertEquals(MyGoldCoinActivity.class.getName(), tap(R.id.agent_jinbi_ll).getComponent().getClassName());
        Intent ordering = tap(R.id.agent_dinghuo_ll);
        assertEquals(BridgeWebViewActivity.class.getName(), ordering.getComponent().getClassName());
        // The web tiles open BridgeWebViewActivity at the server's base url plus a fixed path,
        // with saruLruid as a query parameter.
        assertTrue(ordering.getStringExtra("url").startsWith(server.baseUrl() + "/html/product/index?saruLruid="));
        assertTrue(tap(R.id.agent_zhengce_ll).getStringExtra("url").startsWith(server.baseUrl() + "/html/agentupgrade/index?saruLruid="));
    }
}
