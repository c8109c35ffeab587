/*
 * Exercises the customer-maintenance screens against a new backend server with a signed-in user:
 * the dashboard, the category lists, the history and the member details screen. Screens are opened
 * either directly, with the extras their callers would pass, or by following the intent a tapped
 * row started. Assertions check what is shown and also the stored member record, which chen reads
 * live from the server. The last test clears the saved user data to check that the screen sends
 * the user to the login screen.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.open;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.rows;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.started;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.tapRow;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaintainActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = AgentScreens.signedIn();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** 陈一's maintenance record. */
    private JsonObject chen() {
        // Scans the stored users for saruLruid 3000000001 and returns its member object itself, so
        // writes made by the screens show up. It returns null if that user is absent, and a
        // caller's has or get would then throw.
        for (JsonElement p : server.store().getAsJsonArray("users")) {
            if (p.getAsJsonObject().get("saruLruid").getAsString().equals("3000000001")) {
                return p.getAsJsonObject().getAsJsonObject("member");
            }
        }
        return null;
    }

    /**
     * True only for VISIBLE, so GONE and INVISIBLE both count as not shown.
     */
    private static boolean shown(MaintainDetailsActivity details, int id) {
        return details.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Types the name into the latest dialog's input and confirms with its right button; the rename
     * dialog must already be open.
     */
    private static void rename(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_input)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_right).performClick();
    }

    /**
     * Follows the dashboard down to one member, and checks that a follow-up note, a rename, a
     * favourite and a call each reach the server or the dialer.
     */
    @Test
    public void dashboardToAMemberWhoseFollowUpRenameFavouriteAndCallWork() {
        MaintainActivity maintain = open(MaintainActivity.class);
        await(() -> text(maintain, R.id.maintain_today).equals("3") && rows(maintain, R.id.recyclerView) == 3
                && rows(maintain, R.id.recyclerViewZD) == 1); // three answers: the figures and the two lists
        assertEquals("3", text(maintain, R.id.maintain_count)); // people, as 历史记录 lists them (陈一 has two contacts)
        assertEquals("5", text(maintain, R.id.maintain_xyh)); // 周二, 李四, 李娜, 刘洋 and 孙八
        assertEquals("2", text(maintain, R.id.maintain_yzyh));
        assertEquals("1", text(maintain, R.id.maintain_yyx));
        // The yyx filter narrows the list to the single member opened next.
        maintain.findViewById(R.id.maintain_yyx_btn).performClick();
        await(() -> rows(maintain, R.id.recyclerView) == 1);
        tapRow(maintain, R.id.recyclerView, 0);

        MaintainDetailsActivity details = open(MaintainDetailsActivity.class, started(maintain));
        // The details arrive after the screen opens, so the test waits for the follow-up state
        // before reading the contact rows.
        await(() -> text(details, R.id.maintain_details_my_gj_state).equals("有意向"));
        assertEquals(2, rows(details, R.id.recyclerViewJL));
        // Submitting without choosing a state is refused by a toast before any request.
        details.findViewById(R.id.maintain_details_beizhu_submit).performClick();
        assertEquals("请选择跟进状态", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.maintain_wjt_btn).performClick();
        ((EditText) details.findViewById(R.id.maintain_details_input)).setText("晚上再打");
        details.findViewById(R.id.maintain_details_beizhu_submit).performClick();
        // The new follow-up adds a third contact row and becomes the shown state.
        await(() -> rows(details, R.id.recyclerViewJL) == 3);
        assertEquals("未接通", text(details, R.id.maintain_details_my_gj_state));
        JsonArray contacts = chen().getAsJsonArray("contacts"); // oldest first
        // Because contacts are oldest first, the new note sits at index 2, after the two earlier
        // ones.
        assertEquals("晚上再打", contacts.get(2).getAsJsonObject().get("remark").getAsString());

        details.findViewById(R.id.maintain_details_my_beizhu).performClick();
        rename("老陈");
        details.findViewById(R.id.maintain_details_my_shoucang).performClick();
        // The rename and the favourite write to the same record, so the test waits for both before
        // checking either.
        await(() -> chen().has("remarkName") && chen().get("vipState").getAsInt() == 1);
        assertEquals("老陈", chen().get("remarkName").getAsString());
        assertEquals("取消收藏", text(details, R.id.maintain_details_my_shoucang));
        // The call button starts the dialer with a tel: URI for the member's number and does not
        // place the call itself.
        details.findViewById(R.id.maintain_details_call).performClick();
        Intent dial = started(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
    }

    @Test
    public void listsByCategoryIncludingQualityAndAgentsOpenTheirDetails() {
        // Type 5 lists quality customers in recyclerViewYZ; the name extra is what the screen
        // shows as its title.
        MaintainListActivity quality = open(MaintainListActivity.class, "type", "5", "name", "直推优质客户");
        await(() -> rows(quality, R.id.recyclerViewYZ) == 2);
        assertEquals("1", text(quality, R.id.maintain_list_ylx));
        // Row 1 is a member whose details hide the call button and show the yz_other section.
        tapRow(quality, R.id.recyclerViewYZ, 1);
        MaintainDetailsActivity other = open(MaintainDetailsActivity.class, started(quality));
        await(() -> text(other, R.id.maintain_details_other_name).equals("冯五"));
        assertFalse(shown(other, R.id.maintain_details_call));
        assertTrue(shown(other, R.id.maintain_details_yz_other_ll));

        MaintainListActivity agents = open(MaintainListActivity.class, "type", "6", "name", "代理维护");
        await(() -> rows(agents, R.id.recyclerViewWHYLX) == 1);
        tapRow(agents, R.id.recyclerViewWHYLX, 0);
        MaintainDetailsActivity agent = open(MaintainDetailsActivity.class, started(agents));
        // The team count is read before any wait, so it is already set when the screen opens,
        // before the name arrives.
        assertEquals("2", text(agent, R.id.maintain_details_team_count)); // 冯五 and 孙八
        await(() -> text(agent, R.id.maintain_details_my_name).equals("王五"));

        MaintainListActivity fresh = open(MaintainListActivity.class, "type", "1", "name", "新用户");
        // Type 1 counts five new users, but its default tab lists only the four not yet contacted.
        await(() -> text(fresh, R.id.maintain_list_count).equals("5"));
        assertEquals(4, rows(fresh, R.id.recyclerViewYLX)); // not contacted yet: all but 周二
        // tv_ylx switches to the contacted tab, which holds the one remaining user.
        fresh.findViewById(R.id.tv_ylx).performClick();
        await(() -> rows(fresh, R.id.recyclerViewYLX) == 1);
    }

    @Test
    public void historyFiltersResetOnReturnAndItsRowsOpenEveryKind() {
        // Kept as a controller so the test can pause and resume the same instance later.
        ActivityController<MaintainHistoryActivity> controller = Robolectric.buildActivity(MaintainHistoryActivity.class).setup();
        MaintainHistoryActivity history = controller.get();
        await(() -> text(history, R.id.maintain_count1).equals("3") && rows(history, R.id.recyclerView) == 3);
        // The jwx filter leaves one row, a member whose details show the call button.
        history.findViewById(R.id.maintain_jwx_btn).performClick();
        await(() -> rows(history, R.id.recyclerView) == 1);
        tapRow(history, R.id.recyclerView, 0);
        MaintainDetailsActivity quality = open(MaintainDetailsActivity.class, started(history));
        await(() -> text(quality, R.id.maintain_details_my_gj_state).equals("已加微信"));
        assertTrue(shown(quality, R.id.maintain_details_call));

        // After a pause and resume the filter goes back to qb: its button is disabled, jwx is
        // enabled again, and the list reloads to three rows.
        controller.pause().resume();
        assertFalse(history.findViewById(R.id.maintain_qb_btn).isEnabled());
        assertTrue(history.findViewById(R.id.maintain_jwx_btn).isEnabled());
        await(() -> rows(history, R.id.recyclerView) == 3);
    }

    @Test
    public void aMemberWithNoRecordYetShowsItsTradesAndTakesAFollowUp() {
        // Opens the details directly for a member who has no maintenance record yet, with the
        // extras the report screen passes.
        MaintainDetailsActivity details = open(MaintainDetailsActivity.class, "childSaruLruid", "2000000005", "type", "4",
                "isMySaleru", "2"); // 陈静, as 拨打电话 on her report opens it
        await(() -> text(details, R.id.maintain_details_name).equals("陈静"));
        // The two trades are summed and shown with two decimals: 3500 + 6000 = 9500.00.
        assertEquals("9500.00", text(details, R.id.maintain_details_payment_lj)); // her trades of 3500 and 6000
        assertEquals("2", text(details, R.id.maintain_details_payment_num));
        // A follow-up with a state but no note is accepted and adds the first contact row.
        details.findViewById(R.id.maintain_wjt_btn).performClick();
        details.findViewById(R.id.maintain_details_beizhu_submit).performClick();
        await(() -> rows(details, R.id.recyclerViewJL) == 1);
    }

    @Test
    public void anH5MemberIsScoredAndRenamedUnderItsOwnId() {
        // Opens the details with an h5 id and type 7.
        MaintainDetailsActivity details = open(MaintainDetailsActivity.class, "childSaruLruid", "h5-2001", "type", "7");
        await(() -> text(details, R.id.maintain_pf_tv).equals("用户综合评分：86"));
        details.findViewById(R.id.maintain_details_my_beizhu).performClick();
        rename("陈先生");
        // The rename is stored on the record chen reads, so in the server data the h5 id resolves
        // to that same member.
        await(() -> chen().has("remarkName"));
        assertEquals("陈先生", chen().get("remarkName").getAsString());

        // The score row opens MaintainPFActivity, which shows the total of 86 and a second figure
        // of 40, each with a one-row list.
        details.findViewById(R.id.maintain_pf_ll).performClick();
        MaintainPFActivity score = open(MaintainPFActivity.class, started(details));
        assertEquals("86", text(score, R.id.pf_count));
        assertEquals("40", text(score, R.id.pf_count1));
        await(() -> rows(score, R.id.pf_list) == 1 && rows(score, R.id.pf_list1) == 1);
    }

    @Test
    public void withNoOneSignedInTheScreenSendsToTheLogin() {
        // Clearing userData removes the user that signedIn saved, so the screen finds no one
        // signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        MaintainActivity maintain = open(MaintainActivity.class);
        // The screen finishes during creation and starts LoginActivity instead of loading
        // anything.
        assertTrue(maintain.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(maintain).getComponent().getClassName());
    }
}
