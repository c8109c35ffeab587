/*
 * Drives the device-management screens against a backend server with a signed-in user and checks
 * what each screen shows and which screen it starts. Each test opens DeviceManageActivity through
 * openManage, which waits until both the list and the total have loaded. It then follows taps into
 * DeviceItemActivity, MyDeviceActivity or a web page by taking the intent the current screen
 * started and opening the next screen with it. A new server is made before each test and closed
 * after it, so data one test changes does not reach the next.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinerel.amh.Bean.Product_4.ProductListData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.DeviceManageRVAdapter;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTest {
    /**
     * Made signed in by setUp and closed by tearDown, so every test starts from the server's
     * initial data.
     */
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
     * Returns only once the list has three rows and the total reads 18 together, so callers can
     * read any figure or row at once without waiting again.
     */
    private DeviceManageActivity openManage() {
        DeviceManageActivity manage = open(DeviceManageActivity.class);
        await(() -> rows(manage, R.id.device_manage_list) == 3 && text(manage, R.id.manage_zongkucun).equals("18"));
        return manage;
    }

    /**
     * Reads getSaruChief from the list adapter's data rather than from row views, so it follows
     * the adapter's current order even for rows not laid out.
     */
    private String chief(DeviceManageActivity manage, int row) {
        return ((DeviceManageRVAdapter) ((RecyclerView) manage.findViewById(R.id.device_manage_list)).getAdapter())
                .getData().get(row).getSaruChief();
    }

    /**
     * Follows one path from the overview figures, through the devices of one type, down to a
     * single device's web page, checking the counts at each step.
     */
    @Test
    public void countsListTypesAndDevicesOfATypeWithTheirTabsSearchAndPages() {
        DeviceManageActivity manage = openManage();
        assertEquals("8", text(manage, R.id.manage_jihuo));
        assertEquals("2", text(manage, R.id.manage_jinrijihuo));
        assertEquals("8", text(manage, R.id.device_manage_wjh));
        assertEquals("3", text(manage, R.id.device_manage_hy));
        assertEquals("共5台", text(manage, R.id.device_manage_agent_count));
        assertEquals("王五", chief(manage, 0));
        // The reward button starts a web page whose url is the server's base url with a fixed path
        // appended.
        manage.findViewById(R.id.device_manage_jiangli).performClick();
        assertEquals(server.baseUrl() + "/html/product/shopReward?from=app", started(manage).getStringExtra("url"));

        manage.findViewById(R.id.device_manage_details).performClick();
        // Opens DeviceItemActivity with exactly the intent the details button started, so it gets
        // the extras DeviceManageActivity put in.
        DeviceItemActivity item = open(DeviceItemActivity.class, started(manage));
        await(() -> rows(item, R.id.device_item_list) == 2 && text(item, R.id.manage_zongkucun).equals("13"));
        assertEquals("5", text(item, R.id.manage_jihuo));
        // Tapping the first type row starts MyDeviceActivity for that type, which the next line
        // opens.
        tapRow(item, R.id.device_item_list, 0);

        MyDeviceActivity mine = open(MyDeviceActivity.class, started(item));
        await(() -> text(mine, R.id.my_device_qb_num).equals("11"));
        assertEquals("7", text(mine, R.id.my_device_wjh_num));
        assertEquals("1", text(mine, R.id.my_device_yls_num));
        ListView list = mine.findViewById(R.id.device_details_list);
        // The count is checked without awaiting, so switching to the yls tab must filter the
        // loaded list at once; of the 11 devices, one is left.
        mine.findViewById(R.id.my_device_yls_ll).performClick();
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) mine.findViewById(R.id.my_device_input)).setText("dq0104");
        // A search by serial number goes back to the server; the all-devices count drops from 11
        // to 1 once the answer arrives.
        mine.findViewById(R.id.my_device_seach).performClick();
        await(() -> text(mine, R.id.my_device_qb_num).equals("1"));
        // The only remaining row opens the product detail web page, keyed by saruLruid.
        shadowOf(list).performItemClick(0);
        Intent page = started(mine);
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/html/product/productDetail?saruLruid="));
    }

    /**
     * The sort choice comes from a popup, and the second test half checks that searching for an
     * unknown serial leaves the list as it was.
     */
    @Test
    public void aFilterReordersTheTeamAndAnUnknownSnIsToldApart() {
        DeviceManageActivity manage = openManage();
        manage.findViewById(R.id.select_kc_ll).performClick();
        // The choices sit in the latest popup window's RecyclerView; row 1 sorts stock from low to
        // high, which brings a different chief to the top.
        tapRow((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_recyclerView), 1);
        await(() -> "李娜".equals(chief(manage, 0)));
        assertEquals("库存从低到高", text(manage, R.id.select_kc));

        // Opens MyDeviceActivity directly with the queryLruid and category extras that a tapped
        // type row would pass.
        MyDeviceActivity mine = open(MyDeviceActivity.class, "queryLruid", "1000000001", "category", "2");
        await(() -> text(mine, R.id.my_device_qb_num).equals("2"));
        ((EditText) mine.findViewById(R.id.my_device_input)).setText("XX99");
        // For a serial the server does not know, a toast names the serial and the count stays at
        // 2, so the earlier list is kept.
        mine.findViewById(R.id.my_device_seach).performClick();
        await(() -> "未找到SN号为XX99的机器".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(mine, R.id.my_device_qb_num));
    }

    /**
     * Checks that the details button starts nothing while the figures are still empty, and passes
     * the total once they are in.
     */
    @Test
    public void detailsTappedBeforeTheFiguresArriveOpenOnceTheyHave() {
        DeviceManageActivity manage;
        synchronized (server) { // the stand-in holds its answers meanwhile
            manage = open(DeviceManageActivity.class);
            manage.findViewById(R.id.device_manage_details).performClick();
            // The total is still unknown here, so the click must not have started any activity.
            assertNull(shadowOf(manage).getNextStartedActivity());
        }
        // The server answers once the lock is released, and the total then reaches 18.
        await(() -> text(manage, R.id.manage_zongkucun).equals("18"));
        manage.findViewById(R.id.device_manage_details).performClick();
        // The loaded total is handed on as the string extra kcNum.
        assertEquals("18", started(manage).getStringExtra("kcNum"));
    }
}
