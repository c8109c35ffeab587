/*
 * Exercises the salesman screens against a new backend server per test. Each test logs in itself
 * because the second test switches users partway through. Tests follow the intents ExpandActivity
 * and its child screens start, and hand results back with receiveResult where a screen would
 * normally return. Assertions check both the toasts and the server's stored salesmen and invites.
 * The salesman helpers read the store live, so they see whatever the screens wrote.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.open;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.rows;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.started;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.tapRow;
import static com.prinerel.amh.activity.AgentFragment.AgentScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpandActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        // start returns a server with no one logged in; each test calls login itself.
        server = StandinSupport.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the i-th entry of the stored salesmen array itself, so a change made here changes
     * the server's data; the first test relies on this to reset a reward.
     */
    private JsonObject salesman(int i) {
        return salesmen().get(i).getAsJsonObject();
    }

    /**
     * Reads devices.salesmen from the store on every call, so the size reflects salesmen added
     * during the test.
     */
    private JsonArray salesmen() {
        return server.store().getAsJsonObject("devices").getAsJsonArray("salesmen");
    }

    /**
     * Opens the edit form from the details screen's rule button and returns once the amount field
     * shows 20.0. The stored reward must be 20.0 when this is called, or the wait never ends; this
     * is why the first test resets it after editing to 25.
     */
    private ExpandInsertActivity edit(ExpandDetailsActivity details) {
        details.findViewById(R.id.expand_details_rule).performClick();
        ExpandInsertActivity edit = open(ExpandInsertActivity.class, started(details));
        await(() -> text(edit, R.id.insert_amount).equals("20.0"));
        return edit;
    }

    @Test
    public void addsARegisteredSalesmanShowsPerformanceAndEditsOrUnbindsAfterConfirming() {
        StandinSupport.login(server, "13800000001", "abc123");
        ExpandActivity expand = open(ExpandActivity.class);
        // Exactly one salesman is listed before the add.
        await(() -> rows(expand, R.id.recyclerView) == 1);
        expand.findViewById(R.id.expand_insert).performClick();
        Intent insertIntent = started(expand);
        ExpandInsertActivity insert = open(ExpandInsertActivity.class, insertIntent);
        // The yzc option sets the form up for an already registered user, and tapping the name
        // field then starts the picker.
        insert.findViewById(R.id.insert_yzc_ll).performClick();
        insert.findViewById(R.id.insert_name).performClick();
        Intent selectIntent = started(insert);
        ExpandInsertSelectActivity select = open(ExpandInsertSelectActivity.class, selectIntent);
        await(() -> rows(select, R.id.select_list) == 10); // those directly under 13800000001 but 王五
        tapRow(select, R.id.select_list, 0);
        select.findViewById(R.id.select_submit).performClick();
        // Robolectric does not deliver a finished activity's result to its caller, so the picker's
        // result code and intent are passed to insert by hand.
        shadowOf(insert).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The name field shows the chosen person's name followed directly by the phone number.
        assertEquals("李四13800000002", text(insert, R.id.insert_name));
        ((EditText) insert.findViewById(R.id.insert_amount)).setText("15");
        insert.findViewById(R.id.expand_insert_submit).performClick();
        // The form finishes itself once the server has accepted the add.
        await(insert::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new salesman is appended at the end of the stored array with the entered reward of
        // 15.
        assertEquals(15.0, salesman(salesmen().size() - 1).get("saleruReward").getAsDouble(), 0);
        // ExpandActivity reloads its list when the insert screen returns RESULT_OK, which gives
        // two rows.
        shadowOf(expand).receiveResult(insertIntent, Activity.RESULT_OK, null);
        await(() -> rows(expand, R.id.recyclerView) == 2);

        tapRow(expand, R.id.recyclerView, 0);
        ExpandDetailsActivity details = open(ExpandDetailsActivity.class, started(expand));
        // The details screen lists three rows and shows a user count of 2 for the first salesman.
        await(() -> rows(details, R.id.recyclerView) == 3);
        assertEquals("2", text(details, R.id.expand_details_user));
        ExpandInsertActivity edit = edit(details);
        ((EditText) edit.findViewById(R.id.insert_amount)).setText("25");
        // The update button saves the new amount of 25 on the same salesman, the first one in the
        // store.
        edit.findViewById(R.id.expand_insert_update).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(25.0, salesman(0).get("saleruReward").getAsDouble(), 0);

        // Puts the stored reward back to 20.0 so that the next edit call can finish its wait.
        salesman(0).addProperty("saleruReward", 20.0);
        ExpandInsertActivity unbind = edit(details);
        // The delete button asks for confirmation first.
        unbind.findViewById(R.id.expand_insert_delete).performClick();
        // The left dialog button cancels, so delFlag stays "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_left).performClick();
        assertEquals("0", salesman(0).get("delFlag").getAsString());
        unbind.findViewById(R.id.expand_insert_delete).performClick();
        // The right dialog button confirms; the form then finishes and delFlag becomes "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_right).performClick();
        await(unbind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", salesman(0).get("delFlag").getAsString());
    }

    @Test
    public void anInviteLinkIsMadeForTheAmountAndAnUncertifiedUserMayNotAdd() {
        StandinSupport.login(server, "13800000001", "abc123");
        // Opens the form directly in INSERT mode, as ExpandActivity would, without choosing a
        // salesman.
        ExpandInsertActivity insert = open(ExpandInsertActivity.class, "expandType", "INSERT", "imgUrl", "");
        // Submitting with no amount is refused by a toast, and no invite is created.
        insert.findViewById(R.id.expand_insert_submit).performClick();
        assertEquals("请输入配置金额", ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.insert_amount)).setText("10");
        // With an amount but no salesman chosen, submitting stores an invite for that amount and
        // shows a share popup.
        insert.findViewById(R.id.expand_insert_submit).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        JsonObject invite = server.store().getAsJsonObject("devices").getAsJsonArray("invites").get(0).getAsJsonObject();
        assertEquals(10.0, invite.get("amount").getAsDouble(), 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_weixin).performClick();
        assertEquals("手机上微信版本不支持分享到微信", ShadowToast.getTextOfLatestToast()); // no WeChat on this device

        // Logging in again switches the session to a second user, who is not certified in the
        // server data.
        StandinSupport.login(server, "13800000002", "abc123");
        ExpandActivity expand = open(ExpandActivity.class);
        // The click is repeated inside the await loop because the certification refusal only
        // appears once ExpandActivity has its overview answer.
        await(() -> {
            expand.findViewById(R.id.expand_insert).performClick(); // toasts 链接服务器失败 until the overview came
            return "实名认证后才能添加业务员".equals(ShadowToast.getTextOfLatestToast());
        });
        // peek checks that no screen was started without consuming the intent.
        assertNull(shadowOf(expand).peekNextStartedActivity());
    }
}
