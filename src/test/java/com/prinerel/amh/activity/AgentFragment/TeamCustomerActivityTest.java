/*
 * Robolectric tests for the team screens, run against a local backend server that setUp starts and
 * logs into and tearDown closes. The first test enlarges the team in the server's live data so the
 * list needs a second page, scrolls to load it, switches the shown figure through a popup, and
 * then follows one agent into the team-and-product screen and its report. The second opens the
 * members screen from the team list, filters one category, opens a member's report, and runs the
 * search both empty and with a name. Lists are BRVAH RecyclerViews, tapped by calling the
 * adapter's click listener directly, except the search results, which use a ListView.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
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
public class TeamCustomerActivityTest {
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the RecyclerView's adapter as a BaseQuickAdapter; getData on it gives the rows the
     * adapter currently holds, which the waits below count.
     */
    private static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    /** Taps row n of a BRVAH list as its item view would. */
    private static void tapRow(BaseQuickAdapter<?, ?> adapter, int n) {
        // The view argument is null, so this only works while the listener reads the position and
        // the adapter, not the view; a missing listener throws NullPointerException.
        adapter.getOnItemClickListener().onItemClick(adapter, null, n);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void teamListPagesSortsAndOpensAnAgentsTeamDevicesAndReport() {
        // store() gives the server's live JSON, so rows added here are served to the requests the
        // screen makes afterwards.
        JsonArray team = server.store().getAsJsonArray("users");
        // Eighteen more agents are enough that the first load stops at 15 rows and the list needs
        // a second page to reach 21.
        for (int i = 0; i < 18; i++) {
            // deepCopy gives each added agent its own object; adding the same object repeatedly
            // would make every setProperty below overwrite one shared agent.
            JsonObject agent = team.get(7).getAsJsonObject().deepCopy(); // 李娜, a partner under 13800000001
            // Appending 10 through 27 gives distinct ids "3000000010" to "3000000027", all ten
            // characters long like the others.
            agent.addProperty("saruLruid", "30000000" + (10 + i));
            team.add(agent);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamCustomerActivity.class)
                .putExtra("queryLruid", "1000000001").putExtra("name", "团队伙伴");
        TeamCustomerActivity list = open(TeamCustomerActivity.class, intent);
        BaseQuickAdapter<?, ?> rows = adapter(list, R.id.team_customer_list);
        await(() -> rows.getData().size() == 15);
        NestedScrollView scroll = list.findViewById(R.id.nestedScrollView);
        // Scrolling by the full height of the scroll view's only child reaches its end, which is
        // what triggers the second page request.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // the user scrolls to the end: page 2
        await(() -> rows.getData().size() == 21);
        assertEquals("34", text(list, R.id.customer_count));
        assertEquals("直营21个代理", text(list, R.id.team_customer_agent_num));

        // another figure for the rows
        list.findViewById(R.id.select_count_ll).performClick();
        // The click shows the figure selector as a popup; the application shadow returns the most
        // recent one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 3 is the fourth option in the popup list.
        tapRow((BaseQuickAdapter<?, ?>) ((RecyclerView) popup.getContentView().findViewById(R.id.popup_recyclerView)).getAdapter(), 3);
        assertEquals("流失占比", text(list, R.id.select_count));
        // The row rebinding after the choice is posted to the main thread, so the looper is run
        // before reading the first row's child views.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.team_customer_list);
        // The first row shows a ratio of one out of two as "50%".
        assertEquals("50%", ((TextView) rv.getChildAt(0).findViewById(R.id.statistics_customer_dtl_num)).getText().toString()); // 王五's: 冯五 of 2

        // The second row is expected to open the agent screen with its own queryLruid.
        tapRow(rows, 1);
        Intent agentIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("CUSTOMER", agentIntent.getStringExtra("titleType"));
        assertEquals("2000000001", agentIntent.getStringExtra("queryLruid"));
        TeamAndProductActivity agent = open(TeamAndProductActivity.class, agentIntent);
        await(() -> adapter(agent, R.id.team_customer_list).getData().size() == 1);
        assertEquals("3", text(agent, R.id.customer_count));
        assertEquals("张伟团队", text(agent, R.id.customer_title));
        agent.findViewById(R.id.tv_product).performClick();
        // The device list and the stock total can arrive separately, so both are awaited together
        // before the sort label is checked.
        await(() -> adapter(agent, R.id.device_manage_list).getData().size() == 1 && "2".equals(text(agent, R.id.manage_zongkucun)));
        assertEquals("库存从高到低", text(agent, R.id.select_kc));
        // The level control opens the report screen with type AGENT.
        agent.findViewById(R.id.customer_lev).performClick();
        Intent reportIntent = shadowOf(agent).getNextStartedActivity();
        assertEquals("AGENT", reportIntent.getStringExtra("type"));

        TeamAgentDetailsActivity report = open(TeamAgentDetailsActivity.class, reportIntent);
        await(() -> "3".equals(text(report, R.id.customer_count)) && "张伟".equals(text(report, R.id.maintain_details_name)));
        assertEquals("2", text(report, R.id.product_count));
        report.findViewById(R.id.agent_details_call).performClick();
        Intent call = shadowOf(report).getNextStartedActivity();
        // The call button starts MaintainDetailsActivity with type "4", checked by class name
        // since no component was launched.
        assertEquals(MaintainDetailsActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("4", call.getStringExtra("type"));
    }

    @Test
    public void membersByCategoryAndSearchOpenTheCustomerReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamCustomerActivity.class)
                .putExtra("queryLruid", "1000000001").putExtra("name", "团队伙伴");
        TeamCustomerActivity list = open(TeamCustomerActivity.class, intent);
        // The members screen opens from the team list; its intent is passed to open as captured.
        list.findViewById(R.id.customer_details).performClick();
        TeamCustomerDetailsActivity members = open(TeamCustomerDetailsActivity.class, shadowOf(list).getNextStartedActivity());
        BaseQuickAdapter<?, ?> rows = adapter(members, R.id.team_customer_dtl_list);
        // Sixteen members exist, but only the first page of 15 is loaded here.
        await(() -> rows.getData().size() == 15); // the first page of 16
        assertEquals("11", text(members, R.id.customer_details_zhiying));
        assertEquals("5", text(members, R.id.customer_details_wrz_num));
        // Picking this category reloads the same adapter, so the wait watches its data shrink to 4
        // rows.
        members.findViewById(R.id.customer_details_yls_ll).performClick();
        await(() -> rows.getData().size() == 4);
        tapRow(rows, 3);
        TeamAgentDetailsActivity report = open(TeamAgentDetailsActivity.class, shadowOf(members).getNextStartedActivity());
        await(() -> "赵强".equals(text(report, R.id.maintain_details_name)));
        assertEquals("张伟", text(report, R.id.maintain_details_recomm));

        // With the input empty, the search shows a prompt toast.
        list.findViewById(R.id.mycustomer_search).performClick();
        assertEquals("请输入手机号或姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.mycustomer_input)).setText("王");
        list.findViewById(R.id.mycustomer_search).performClick();
        Intent searchIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("王", searchIntent.getStringExtra("info"));
        MyCustomerSearchActivity search = open(MyCustomerSearchActivity.class, searchIntent);
        ListView found = search.findViewById(R.id.search_list);
        // This list has no rows helper, so the adapter is awaited inline before counting.
        await(() -> found.getAdapter() != null);
        assertEquals(2, found.getAdapter().getCount()); // 王五, and 王芳 under 张伟
        shadowOf(found).performItemClick(1);
        Intent customer = shadowOf(search).getNextStartedActivity();
        // The clicked result is expected to open the customer report with its id as
        // childSaruLruid.
        assertEquals("2000000003", customer.getStringExtra("childSaruLruid"));
        assertEquals("CUSTOMER", customer.getStringExtra("type"));
    }
}
