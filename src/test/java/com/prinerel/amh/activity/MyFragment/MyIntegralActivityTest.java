/*
 * Tests the points screen and the task centre against a logged-in BackendStandin, and the move to
 * login when the stored user data is gone. Records load asynchronously, so each test waits for an
 * adapter before counting rows or reading totals.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {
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

    @Test
    public void pointsAreSummedFromTheRecordsAndListed() {
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        ListView list = points.findViewById(R.id.integral_list);
        await(() -> list.getAdapter() != null);
        // Three records are listed. The total and monthly figures are compared as text because the
        // screen formats them to two decimals.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("300.00", ((TextView) points.findViewById(R.id.integral_count)).getText().toString());
        assertEquals("150.00", ((TextView) points.findViewById(R.id.integral_benyue)).getText().toString());
    }

    @Test
    public void taskCentreListsGrowthAndNewJobsAndAGrowthJobOpensItsPage() {
        MyMissionActivity mission = Robolectric.buildActivity(MyMissionActivity.class).setup().get();
        ListView growth = mission.findViewById(R.id.mission_growth_list);
        await(() -> growth.getAdapter() != null);
        assertEquals(1, ((ListView) mission.findViewById(R.id.mission_new_list)).getAdapter().getCount());
        // With a null view, performItemClick still calls the list's item listener for row 0. That
        // row is the growth job whose name is passed on to the web page.
        growth.performItemClick(null, 0, 0);
        Intent page = shadowOf(mission).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("完成实名认证", page.getStringExtra("name"));
    }

    @Test
    public void withoutStoredUserDataThePointsScreenSendsToTheLogin() {
        // commit writes at once, so the preferences are empty before the activity is built. The
        // screen then finishes during setup and starts LoginActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        assertTrue(points.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }
}
