/*
 * Checks the customer screen against a BackendStandin that is started and logged in for each test:
 * the header counts, the list, and a tab that narrows the list and opens a member's report. Counts
 * and rows arrive asynchronously, so every read waits first.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.AgentFragment.TeamAgentDetailsActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCustomerActivityTest {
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
    public void countsComeFromTheCustomersAndATabListsItsOwnAndOpensTheReport() {
        MyCustomerActivity customers = Robolectric.buildActivity(MyCustomerActivity.class).setup().get();
        TextView all = customers.findViewById(R.id.my_customer_count);
        await(() -> "8".equals(all.getText().toString())); // those directly under 13800000001 but its partners
        assertEquals("1", ((TextView) customers.findViewById(R.id.my_customer_jinri)).getText().toString());
        RecyclerView list = customers.findViewById(R.id.my_customer_list);
        // The check uses at least 8 because the adapter can hold one extra footer row after the
        // customers.
        await(() -> list.getAdapter().getItemCount() >= 8);

        customers.findViewById(R.id.my_customer_zhy_ll).performClick();
        await(() -> list.getAdapter().getItemCount() == 5); // four active customers and the load-more footer
        // The RecyclerView creates view holders only after a measure and layout pass. Without that
        // pass, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent report = shadowOf(customers).getNextStartedActivity();
        assertEquals(TeamAgentDetailsActivity.class.getName(), report.getComponent().getClassName());
        // The extra carries the id of the tapped customer, who is the first one under the active
        // tab.
        assertEquals("1000000004", report.getStringExtra("childSaruLruid"));
    }
}
