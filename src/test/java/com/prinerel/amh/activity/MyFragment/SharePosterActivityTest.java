/*
 * Logs a user into the backend started by StandinSupport, opens the poster list, switches to its
 * second tab and opens a poster in RecommActivity through the intent the grid starts. It saves the
 * poster and waits for the success toast and for a downloads entry on that poster in the backend
 * store. It then points external storage at a path that cannot be created, saves again, and
 * expects the failure toast with the downloads entry unchanged.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharePosterActivityTest {
    /**
     * A fresh backend is started and logged into for each test and closed afterwards.
     */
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
    public void aPosterOfTheChosenTypeOpensInThePagerWithTheQrCodeAndIsSaved() throws Exception {
        SharePosterActivity posters = Robolectric.buildActivity(SharePosterActivity.class).setup().get();
        GridView grid = posters.findViewById(R.id.grid_details);
        RecyclerView tabs = posters.findViewById(R.id.recyclerView);
        // Tabs and grid items load asynchronously, so the test waits for three of each before
        // clicking.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3 && tabs.getChildCount() == 3);
        tabs.getChildAt(1).performClick(); // 推广海报
        // The second tab is expected to list two posters.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 1);
        // Clicking grid item 1 must start RecommActivity; its intent is reused below to build that
        // activity.
        Intent open = shadowOf(posters).getNextStartedActivity();
        assertEquals(RecommActivity.class.getName(), open.getComponent().getClassName());

        // Saving needs the write permission and mounted storage, both set before RecommActivity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_WRITE);
        StandinSupport.mountStorage();
        Constants.displayWidth = posters.getResources().getDisplayMetrics().widthPixels; // set by MainActivity, shown first
        RecommActivity recomm = Robolectric.buildActivity(RecommActivity.class, open).setup().get();
        ViewPager pager = recomm.findViewById(R.id.vp);
        // The pager opens on item 1, the position clicked in the grid.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.recomm_erweima)).getDrawable());
        recomm.findViewById(R.id.tuiguang_download).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The poster clicked, at index 1 of the stored list; the download count is recorded after
        // the toast, hence the wait.
        JsonObject poster = server.store().getAsJsonObject("my").getAsJsonArray("posters").get(1).getAsJsonObject();
        await(() -> poster.has("downloads"));

        // storage that can't be written: the failure is shown, and nothing is counted as downloaded
        JsonElement downloads = poster.get("downloads");
        // createTempFile returns a regular file, and a path beneath a file cannot be created, so
        // the save fails.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempFile("sd", "").resolve("sd"));
        recomm.findViewById(R.id.tuiguang_download).performClick();
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(downloads, poster.get("downloads"));
    }
}
