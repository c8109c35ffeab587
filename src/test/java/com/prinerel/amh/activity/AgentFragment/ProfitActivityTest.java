/*
 * Checks the agent profit screens: the day and month lists in ProfitActivity, the per-account
 * details, withdrawal through ProfitCashActivity, and its bill list. setUp starts a new server and
 * logs in. openProfit and openCash then build each screen the way its caller would and wait for
 * the adapters that are set when the server's answers arrive. Tests change the stored cards, users
 * and cash accounts midway to steer a withdrawal down its refusal paths. They read the cash
 * account back to check balances.
 */
package com.prinerel.amh.activity.AgentFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.AuthIdCardActivity;
import com.prinerel.amh.activity.MainFragment.PosBindCardActivity;
import com.prinerel.amh.adapter.ProfitDayMonthAdapter;
import com.prinerel.amh.adapter.ProfitDetailsAdapter;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {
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
     * Returns the stored cash data under agent.cash for id 1000000001 itself; accounts[0].balance
     * is what a withdrawal changes.
     */
    private JsonObject cash() {
        return server.store().getAsJsonObject("agent").getAsJsonObject("cash").getAsJsonObject("1000000001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** ProfitActivity as the dashboard opens it, its day list loaded. */
    private ProfitActivity openProfit() {
        // The extras are those the dashboard passes, but the shown balance comes from the server:
        // the first test reads 82.8, not the 5678.9 given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitActivity.class)
                .putExtra("all", "5678.9").putExtra("today", "12.3");
        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class, intent).setup().get();
        ListView list = profit.findViewById(R.id.profit_list);
        // The list's adapter is set only once the day list has been loaded, so a non-null adapter
        // means the data is in.
        await(() -> list.getAdapter() != null);
        return profit;
    }

    /** ProfitCashActivity as ProfitActivity opens it, its accounts loaded. */
    private ProfitCashActivity openCash(ProfitActivity profit) {
        profit.findViewById(R.id.profit_cash_ll).performClick();
        Intent intent = shadowOf(profit).getNextStartedActivity();
        // The cash button must start an intent whose type is AGENT; this is checked before the
        // screen is built from it.
        assertEquals("AGENT", intent.getStringExtra("type"));
        ProfitCashActivity cash = Robolectric.buildActivity(ProfitCashActivity.class, intent).setup().get();
        GridView grid = cash.findViewById(R.id.grid_profite_account);
        // The account grid gets its adapter once the accounts arrive, which also means the bank
        // card figure has loaded.
        await(() -> grid.getAdapter() != null);
        return cash;
    }

    @Test
    public void profitByDayAndMonthOpensTheDetailsByAccount() {
        ProfitActivity profit = openProfit();
        ListView list = profit.findViewById(R.id.profit_list);
        // The day list has three rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Utils.formatDouble4(82.8), text(profit, R.id.profit_cash));
        // Tapping day row 1 passes its createDate, and its amount formatted with a yen sign and
        // two decimals.
        shadowOf(list).performItemClick(1);
        Intent day = shadowOf(profit).getNextStartedActivity();
        assertEquals("2026-12-10", day.getStringExtra("createDate"));
        assertEquals("\u00a5 62.00", day.getStringExtra("amount"));
        // Switching to months reloads the list to two rows, and a tapped month passes type MONTH.
        profit.findViewById(R.id.profit_month).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        assertEquals("MONTH", shadowOf(profit).getNextStartedActivity().getStringExtra("type"));

        // Reuses the day intent, so the details open for that day's date.
        ProfitDetailsActivity details = Robolectric.buildActivity(ProfitDetailsActivity.class, day).setup().get();
        GridView accounts = details.findViewById(R.id.details_account);
        ProfitDetailsAdapter rows = (ProfitDetailsAdapter) ((RecyclerView) details.findViewById(R.id.profit_details_list)).getAdapter();
        // Waits for the account tabs and the two rows of the unfiltered view.
        await(() -> accounts.getAdapter() != null && rows.getData().size() == 2);
        assertEquals(3, accounts.getAdapter().getCount()); // 全部, 分润账户, 奖励账户
        // Picking the third tab keeps only the one row in that account, an activation reward.
        shadowOf(accounts).performItemClick(2);
        await(() -> rows.getData().size() == 1);
        assertEquals("激活奖励", rows.getData().get(0).getTitle());
    }

    @Test
    public void withdrawalTakesTheBalanceAndShowsItInTheBill() {
        ProfitActivity profit = openProfit();
        ProfitCashActivity cash = openCash(profit);
        assertEquals("中国工商银行(尾号6781)", text(cash, R.id.profit_cash_bank)); // the settlement card
        ((CheckBox) cash.findViewById(R.id.check_profit)).setChecked(true);
        // The agreement box must be ticked, or submitting is refused.
        cash.findViewById(R.id.profit_cash_submit).performClick();
        await(cash::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The withdrawal takes the whole balance of the first account, leaving 0.
        assertEquals(0.0, cash().getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0);

        // the day reload after the withdrawal updates the balance and leaves the open month list alone
        ListView list = profit.findViewById(R.id.profit_list);
        // Switches to months first, so the test can check that the reload on return leaves that
        // list in place.
        profit.findViewById(R.id.profit_month).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        // Hands ProfitActivity a RESULT_OK as if ProfitCashActivity had returned, which triggers
        // the day reload.
        shadowOf(profit).receiveResult(new Intent(profit, ProfitCashActivity.class), Activity.RESULT_OK, null);
        // The shown total drops by the withdrawn 32.8: 82.8 − 32.8 = 50.0.
        await(() -> Utils.formatDouble4(50.0).equals(text(profit, R.id.profit_cash)));
        // The adapter's type is still month, so the reload did not replace the open month list.
        assertEquals("month", ((ProfitDayMonthAdapter) list.getAdapter()).type);

        ProfitCashBillActivity bill = Robolectric.buildActivity(ProfitCashBillActivity.class).setup().get();
        ListView bills = bill.findViewById(R.id.cash_bill_list);
        await(() -> bills.getAdapter() != null);
        // After the withdrawal, the bill lists two entries.
        assertEquals(2, bills.getAdapter().getCount());

        // nothing left on the account
        ProfitCashActivity again = openCash(profit);
        ((CheckBox) again.findViewById(R.id.check_profit)).setChecked(true);
        // With the balance at 0, a second withdrawal is refused by the minimum-amount toast.
        again.findViewById(R.id.profit_cash_submit).performClick();
        await(() -> "提现金额不能低于1元".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawalWithoutCardOrCertificationOpensTheirScreens() {
        ProfitActivity profit = openProfit();
        JsonArray cards = server.store().getAsJsonObject("payments").getAsJsonArray("cards");
        // Removes the settlement card at index 1 and keeps it, so it can be added back later.
        JsonElement settlement = cards.remove(1); // the settlement card
        ProfitCashActivity cash = openCash(profit);
        // With no settlement card, submitting starts PosBindCardActivity even though the agreement
        // box is not ticked.
        cash.findViewById(R.id.profit_cash_submit).performClick();
        await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        assertEquals(PosBindCardActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        // Adds the card back at the end of the array, not at its old index.
        cards.add(settlement);
        // With the card back but the box unticked, the agreement toast appears.
        cash.findViewById(R.id.profit_cash_submit).performClick();
        await(() -> "请阅读并同意合作协议！".equals(ShadowToast.getTextOfLatestToast()));
        // Setting certState to 0 on the first stored user makes the next submit start
        // AuthIdCardActivity with authType cash.
        server.store().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("certState", 0);
        ((CheckBox) cash.findViewById(R.id.check_profit)).setChecked(true);
        cash.findViewById(R.id.profit_cash_submit).performClick();
        await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent auth = shadowOf(cash).getNextStartedActivity();
        assertEquals(AuthIdCardActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("cash", auth.getStringExtra("authType"));
        // None of the refused attempts withdrew anything; the first account still holds 32.8.
        assertEquals(32.8, cash().getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0);
    }
}
