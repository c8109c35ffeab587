/*
 * Tests MainActivity for logged-in users. It covers the startup dialogs and how dismissing them
 * marks store records read, the tab bar that shows one fragment and hides the other four, and the
 * data each tab loads. TABS and FRAGMENTS are parallel arrays: tapping TABS[i] must show
 * FRAGMENTS[i] and hide every other fragment. shown finds an open dialog either by its class or by
 * its title text, and notice reads a record of a store list.
 */
package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.MainRedbagDialog;
import com.prinerel.amh.views.PlanNoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Same order as FRAGMENTS: the check below pairs the two arrays by index.
     */
    private static final int[] TABS = {R.id.main_btn_ll, R.id.shop_btn_ll, R.id.share_btn_ll, R.id.agent_btn_ll, R.id.my_btn_ll};
    private static final int[] FRAGMENTS = {R.id.main_fragment, R.id.shop_fragment, R.id.share_fragment,
            R.id.agent_fragment, R.id.my_fragment};
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private MainActivity openMain(String phone) {
        // login returns the intent that MainActivity is built with.
        Intent intent = StandinSupport.login(server, phone, "abc123");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The showing dialog with this class, or with this text in its title. */
    private static Dialog shown(Class<?> type, String title) {
        // Scans every dialog shown so far and keeps only those still showing. Passing Void.class
        // makes the class test always fail, since Void has no instances, so only the title counts.
        // A null title matches by class alone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.views_dialog_title);
            if (d.isShowing() && (type.isInstance(d) || (title != null && t != null && title.contentEquals(t.getText())))) {
                return d;
            }
        }
        return null;
    }

    private JsonObject notice(String list, int index) {
        return server.store().getAsJsonArray(list).get(index).getAsJsonObject();
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void mainShellShowsItsTabsWithDataAndTheNoticesAreMarkedRead() {
        // Set before the activity is built, so the version-update dialog titled "版本更新" is expected
        // to appear.
        server.store().getAsJsonObject("appVersion").addProperty("androidVer", "28");
        MainActivity main = openMain("13800000001");

        // All three dialogs must be open at once before any is dismissed.
        await(() -> shown(PlanNoticeDialog.class, null) != null && shown(MainRedbagDialog.class, null) != null
                && shown(Void.class, "版本更新") != null);
        Dialog plan = shown(PlanNoticeDialog.class, null);
        assertEquals(notice("notices", 0).get("content").getAsString(), text(plan, R.id.views_dialog_msg));
        plan.findViewById(R.id.views_dialog_right).performClick();
        // The right button on the plan notice makes the store's first notice gain "read".
        await(() -> notice("notices", 0).has("read"));
        shown(MainRedbagDialog.class, null).findViewById(R.id.views_dialog_left).performClick();
        // The left button on the image dialog marks the first entry of imgNotices.
        await(() -> notice("imgNotices", 0).has("read"));
        shown(Void.class, "版本更新").findViewById(R.id.views_dialog_right).performClick();
        // Updating opens BridgeWebViewActivity with the store's downLoadUrl.
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(server.store().getAsJsonObject("appVersion").get("downLoadUrl").getAsString(),
                update.getStringExtra("url"));

        FragmentManager fm = main.getSupportFragmentManager();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            // A copy of i, because the lambda needs an effectively final variable.
            int shownTab = i;
            await(() -> !fm.findFragmentById(FRAGMENTS[shownTab]).isHidden());
            for (int j = 0; j < FRAGMENTS.length; j++) {
                // Exactly one fragment is visible: the one at the tapped tab's index.
                assertEquals(j != i, fm.findFragmentById(FRAGMENTS[j]).isHidden());
            }
        }
        GridView grid1 = main.findViewById(R.id.main_grid1);
        await(() -> grid1.getAdapter() != null && grid1.getAdapter().getCount() == 3);
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith(server.baseUrl() + "/html/shoppingByn/index?saruLruid="));
        // The expected profit text is built with Utils.formatDouble4 itself, so the check does not
        // depend on that method's rounding.
        await(() -> "16".equals(text(main, R.id.statistics_customer_count))
                && Utils.formatDouble4(82.8).equals(text(main, R.id.agent_profit_count)));
        await(() -> "张三".equals(text(main, R.id.my_name)));

        // the community banner arrives, and its tap opens its page
        await(() -> main.findViewById(R.id.main_wechat).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_wechat).performClick();
        assertEquals(server.baseUrl() + "/html/homePicCtr/agentWechatH5?from=app",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void agentTabIsHiddenForAgentLevelZero() {
        // This user's agent level is zero: the agent tab is gone and the activity still runs.
        MainActivity main = openMain("13800000002");
        assertEquals(View.GONE, main.findViewById(R.id.agent_btn_ll).getVisibility());
        assertFalse(main.isFinishing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
