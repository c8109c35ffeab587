package com.prinerel.amh.activity.MainFragment;

import static com.prinerel.amh.StandinSupport.await;
import static com.prinerel.amh.activity.MainFragment.HlmStepsTest.next;
import static com.prinerel.amh.activity.MainFragment.HlmStepsTest.open;
import static com.prinerel.amh.activity.MainFragment.HlmStepsTest.text;
import static com.prinerel.amh.activity.MainFragment.HlmStepsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The HLM agent 13800000001: its sub-merchants' applications, merchant list, trades and info pages. */
@RunWith(RobolectricTestRunner.class)
public class HlmAgentTest {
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
     * Returns null when no application has that phone, unlike the lookups that throw.
     */
    private JsonObject application(String phone) {
        for (JsonElement e : server.store().getAsJsonObject("hlm").getAsJsonArray("applications")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Waiting for the expected row count makes sure a filter or search has been applied, and
     * waiting for the view holder avoids clicking a row that is not yet bound.
     */
    private static void tapRow(RecyclerView list, int rows, int position) {
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void agentFindsTheSubMerchantAndContinuesAtItsStep() {
        HlmMainActivity main = open(HlmMainActivity.class);
        main.findViewById(R.id.hlm_main_agent).performClick();
        assertEquals(HlmAgentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        HlmAgentActivity agent = open(HlmAgentActivity.class);
        agent.findViewById(R.id.hlm_agent_apply).performClick();
        assertEquals(HlmAgentListActivity.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());

        HlmAgentListActivity list = open(HlmAgentListActivity.class);
        // The search narrows the list to a single row, which tapRow then selects.
        type(list, R.id.search_info, "王五");
        list.findViewById(R.id.search_btn).performClick();
        tapRow(list.findViewById(R.id.recyclerView), 1, 0);
        type(list, R.id.hlm_agent_phone, "13900000003"); // 王五, a registered user
        list.findViewById(R.id.hlm_agent_send_code).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())); // the code's answer is in before the next tap
        // A wrong code is submitted first, and the toast for a wrong code must come before the
        // real code is tried.
        type(list, R.id.hlm_agent_code, "12345");
        list.findViewById(R.id.hlm_agent_list_next).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(list, R.id.hlm_agent_code, server.smsCode("13900000003"));
        list.findViewById(R.id.hlm_agent_list_next).performClick();

        Intent step = next(list); // the selected merchant's application stands at step 3
        assertEquals(HlmStep3Activity.class.getName(), step.getComponent().getClassName());
        assertEquals("1", step.getStringExtra("type"));
        assertEquals("1000000003", step.getStringExtra("childSaruLruid"));
        HlmStep3Activity step3 = open(HlmStep3Activity.class, "type", "1", "companyType", "1", "childSaruLruid", "1000000003");
        await(() -> "王五".equals(text(step3, R.id.step3_card_account)));
    }

    @Test
    public void step5TakesTheRatesWithinTheirLimits() {
        // Putting the application at step 5 in the store lets the step-5 screen be opened
        // directly.
        application("13900000003").addProperty("step", "5");
        HlmStep5Activity step5 = open(HlmStep5Activity.class, "type", "1", "companyType", "1", "childSaruLruid", "13900000003");
        assertEquals("云闪付≤1000元费率", text(step5, R.id.hlm_success_ysf));
        type(step5, R.id.rate_ali, "0.38");
        type(step5, R.id.rate_wechat, "0.38");
        // 0.7 is outside the 0.25% to 0.60% range in the toast, so submit is refused; 0.39 below
        // falls inside it.
        type(step5, R.id.rate_ysf_s, "0.7");
        step5.findViewById(R.id.step5_submit).performClick();
        await(() -> "云闪付≤1000元费率须在0.25%至0.60%之间".equals(ShadowToast.getTextOfLatestToast()));
        type(step5, R.id.rate_ysf_s, "0.39");
        step5.findViewById(R.id.step5_submit).performClick();

        Intent web = next(step5);
        assertEquals(BridgeWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/html/huilaimi/success?phoneNo=13900000003", web.getStringExtra("url"));
        JsonObject app = application("13900000003");
        assertEquals("0", app.get("step").getAsString());
        assertEquals(0.0039, app.get("quickRateLess1000").getAsDouble(), 1e-6);
        assertEquals(0.006, app.get("quickRateOver1000").getAsDouble(), 1e-6);
    }

    @Test
    public void merchantsByStatusAndTradesOpenTheirPages() {
        HlmAgentManageActivity manage = open(HlmAgentManageActivity.class);
        RecyclerView merchants = manage.findViewById(R.id.recyclerView);
        // All three merchants are loaded first; the tv_cg filter then leaves a single row to tap.
        await(() -> ((BaseQuickAdapter<?, ?>) merchants.getAdapter()).getData().size() == 3);
        assertEquals("3", text(manage, R.id.manage_count));
        manage.findViewById(R.id.tv_cg).performClick();
        tapRow(merchants, 1, 0);
        Intent details = shadowOf(manage).getNextStartedActivity();
        assertTrue(details.getStringExtra("url").startsWith(server.baseUrl() + "/html/huilaimi/merchantDetails?saruLruid="));

        // A trade dated today is added, so the today figures become 200.0 and 1 from this trade.
        JsonObject today = new JsonObject();
        today.addProperty("phone", "13800000004");
        today.addProperty("amount", 200.0);
        today.addProperty("time", LocalDate.now() + " 08:00:00");
        server.store().getAsJsonObject("hlm").getAsJsonArray("trades").add(today);
        HlmAgentTradeActivity trade = open(HlmAgentTradeActivity.class);
        await(() -> "200.0".equals(text(trade, R.id.trade_today_amount)));
        assertEquals("1", text(trade, R.id.trade_today_count));
        assertEquals("1856.50", text(trade, R.id.trade_amount)); // its own merchants'
        assertEquals("1956.40", text(trade, R.id.trade_count)); // with its team's
        tapRow(trade.findViewById(R.id.recyclerView), 3, 0);
        assertTrue(shadowOf(trade).getNextStartedActivity().getStringExtra("url").contains("/html/huilaimi/merchantDetails1?"));
    }

    @Test
    public void merchantInfoShowsTheApplicationAndEditsRatesAndSuccessShowsTheAccount() {
        HlmMerchantInfoActivity info = open(HlmMerchantInfoActivity.class, "childSaruLruid", "13800000004");
        await(() -> "赵六面馆".equals(text(info, R.id.hlm_merchant_name)));
        assertEquals("中式快餐", text(info, R.id.hlm_industry));
        info.findViewById(R.id.hlm_rate_img).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.hlm_rate_ll).getVisibility());
        // 0.55 typed is stored as 0.0055, the percentage divided by 100, and the info screen
        // finishes after the update.
        type(info, R.id.rate_wechat, "0.55");
        info.findViewById(R.id.hlm_update_rate).performClick();
        await(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0055, application("13800000004").get("wechatRate").getAsDouble(), 1e-6);

        HlmSuccessActivity success = open(HlmSuccessActivity.class, "type", "1", "childSaruLruid", "13800000004");
        await(() -> "6217000010002000308".equals(text(success, R.id.hlm_success_cardnum)));
        assertEquals(View.VISIBLE, success.findViewById(R.id.hlm_success_agent_ll).getVisibility());
    }
}
