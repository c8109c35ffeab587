/*
 * Tests the device transfer flow across its screens against BackendStandin, signed in as the
 * certified agent. The flow chooses a machine type, picks SNs from a list or as a range, chooses a
 * customer and payment type, submits, and then views the records. Each step opens the next screen
 * from the Intent the previous one started. Results are checked both on screen and in
 * BackendStandin's JSON store, where devices.products entries carry procSn and owner and
 * devices.transfers holds the records. The second test covers a range whose count does not match
 * and a customer search after the refusal.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiaoBoActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = AgentScreens.signedIn();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Scans devices.products in the store for the SN and returns its owner id, or null when no
     * product has that SN.
     */
    private String owner(String sn) {
        for (JsonElement p : server.store().getAsJsonObject("devices").getAsJsonArray("products")) {
            if (p.getAsJsonObject().get("procSn").getAsString().equals(sn)) {
                return p.getAsJsonObject().get("owner").getAsString();
            }
        }
        return null;
    }

    private static int count(ListView list) {
        // A list with no adapter yet has not been filled by the server answer, so it counts as
        // empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The customer step: search, pick the only match, choose how it is paid, submit. */
    private DeviceDiaoBoSubActivity submitTo(Intent intent, String name, int payment) {
        DeviceDiaoBoSubActivity sub = open(DeviceDiaoBoSubActivity.class, intent);
        ListView customers = sub.findViewById(R.id.device_diaobo_cust_list);
        await(() -> count(customers) == 11); // everyone directly under 13800000001
        ((EditText) sub.findViewById(R.id.device_diaobo_input)).setText(name);
        sub.findViewById(R.id.device_diaobo_seach).performClick();
        // The typed name narrows the search to exactly one customer, which is then clicked at
        // position 0.
        await(() -> count(customers) == 1);
        shadowOf(customers).performItemClick(0);
        sub.findViewById(payment).performClick();
        sub.findViewById(R.id.diaobo_type_next).performClick();
        sub.findViewById(R.id.diaobo_submit).performClick();
        return sub;
    }

    @Test
    public void picksTypeSnsAndCustomerThenTheRecordsListTheTransfer() {
        DeviceDiaoBoTypeActivity type = open(DeviceDiaoBoTypeActivity.class, "queryLruid", "1000000001");
        await(() -> rows(type, R.id.device_diaobo_type_list) == 2);
        type.findViewById(R.id.diaobo_type_next).performClick();
        // Without a selected type, next only shows this toast; the row is tapped before the second
        // attempt.
        assertEquals("请选择机器类型", ShadowToast.getTextOfLatestToast());
        tapRow(type, R.id.device_diaobo_type_list, 0);
        type.findViewById(R.id.diaobo_type_next).performClick();

        DeviceDiaoBoActivity pick = open(DeviceDiaoBoActivity.class, started(type));
        ListView list = pick.findViewById(R.id.diaobo_list);
        // Seven SNs are available to the agent for the chosen type.
        await(() -> count(list) == 7);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        pick.findViewById(R.id.diaobo_next).performClick();
        Intent next = started(pick);
        // The selected SNs are joined with commas in the order tapped and passed on as the "sn"
        // extra.
        assertEquals("DQ0001,DQ0002", next.getStringExtra("sn"));

        DeviceDiaoBoSubActivity sub = submitTo(next, "王", R.id.device_kouliu_ll);
        await(sub::isFinishing);
        assertEquals("调拨成功", ShadowToast.getTextOfLatestToast());
        // The transfer moves only the two picked SNs to customer 1000000003, found by "王"; DQ0003
        // was not picked and stays with the agent 1000000001.
        assertEquals("1000000003", owner("DQ0001"));
        assertEquals("1000000003", owner("DQ0002"));
        assertEquals("1000000001", owner("DQ0003"));

        type.findViewById(R.id.diaobo_record).performClick();
        DeviceDBRecordActivity records = open(DeviceDBRecordActivity.class, started(type));
        await(() -> rows(records, R.id.record_list) == 2);
        // The store's second transfer is the one just made, which is why the records list must
        // show 2 rows.
        JsonObject record = server.store().getAsJsonObject("devices").getAsJsonArray("transfers").get(1).getAsJsonObject();
        assertEquals("调拨给 王五", record.get("title").getAsString());
        assertEquals("2台", record.get("num").getAsString());
        // The record's name ends with the payment type chosen on the customer screen.
        assertTrue(record.get("name").getAsString().endsWith("扣流量"));
        tapRow(records, R.id.record_list, 0);
        assertTrue(started(records).getStringExtra("url").startsWith(server.baseUrl() + "/html/product/waterInfo?"));
    }

    @Test
    public void aRangeMustMatchItsCountAndAfterARefusalASearchStillLists() {
        DeviceDiaoBoActivity pick = open(DeviceDiaoBoActivity.class, "category", "1");
        ListView list = pick.findViewById(R.id.diaobo_list);
        await(() -> count(list) == 7);
        pick.findViewById(R.id.tv_piliang).performClick();
        pick.findViewById(R.id.tv_xuanze).performClick(); // back to the list before the ranges come
        // The range text lists runs of consecutive SNs: DQ0001-DQ0006 plus DQ0009 is 7 SNs,
        // matching the 7 rows still listed after switching back.
        await(() -> text(pick, R.id.diaobo_lianxu_sn).endsWith("DQ0001-DQ0006,DQ0009"));
        assertEquals(7, count(list));

        pick.findViewById(R.id.tv_piliang).performClick();
        ((EditText) pick.findViewById(R.id.diaobo_shuliang)).setText("3");
        ((EditText) pick.findViewById(R.id.diaobo_start)).setText("DQ0001");
        ((EditText) pick.findViewById(R.id.diaobo_end)).setText("DQ0004");
        // A count of 3 against the span DQ0001 to DQ0004, which holds 4 SNs, so the server must
        // refuse the transfer.
        pick.findViewById(R.id.diaobo_next).performClick();
        DeviceDiaoBoSubActivity sub = submitTo(started(pick), "李四", R.id.device_quankuan_ll);
        await(() -> "下拨台数与SN号段不符".equals(ShadowToast.getTextOfLatestToast()));
        // The refused transfer leaves ownership unchanged.
        assertEquals("1000000001", owner("DQ0001"));

        ((EditText) sub.findViewById(R.id.device_diaobo_input)).setText("1380000000");
        sub.findViewById(R.id.device_diaobo_seach).performClick();
        // After the refusal the customer screen stays open and still searches: this number prefix
        // matches 3 customers.
        await(() -> count(sub.findViewById(R.id.device_diaobo_cust_list)) == 3);
        assertFalse(sub.isFinishing());
    }
}
