/*
 * Tests the copywriting screen: type tabs filter the materials, and each row's copy, save, share
 * and picture actions reach the clipboard, the server store, a share popup and ImagePagerActivity.
 * Each test logs in and grants write permission first. aSecondLater() goes between guarded taps,
 * and material() reads back the store entry that gains copies and downloads keys when the app
 * reports an action.
 */
package com.prinerel.amh.activity.MyFragment;

import static com.prinerel.amh.StandinSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.ShareFragment.ImagePagerActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareWenAnActivityTest {
    private BackendStandin server;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PERMISSIONS_IN_WRITE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Reads from the store on every call, so polling sees keys the server adds later.
     */
    private JsonObject material(int index) {
        return server.store().getAsJsonObject("my").getAsJsonArray("shareMaterials").get(index).getAsJsonObject();
    }

    /** Taps guarded against fast clicks need a second between them (the clock starts anew in each test). */
    private static void aSecondLater() {
        // Resetting lastClickTime removes the last tap's time. Idling the main looper for a second
        // then moves the clock forward and runs any work due in that second.
        ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Always row 0, built afresh through getView. Its buttons carry the adapter's listeners, so
     * clicks on them take effect.
     */
    private static View row(ListView list, int id) {
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void aTypeTabFiltersTheCopyWhichIsCopiedSavedAndSentToWeChat() {
        ShareWenAnActivity wenan = Robolectric.buildActivity(ShareWenAnActivity.class).setup().get();
        ListView list = wenan.findViewById(R.id.listview);
        RecyclerView tabs = wenan.findViewById(R.id.recyclerView);
        // Two materials and three type tabs must load before the tabs are used.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && tabs.getChildCount() == 3);

        tabs.getChildAt(2).performClick(); // 每日早安
        await(() -> list.getAdapter().getCount() == 1);
        // Under this tab only the second material remains, so the copy goes to the clipboard and
        // material(1) gains a copies key.
        row(list, R.id.item_copy).performClick();
        ClipboardManager clip = (ClipboardManager) wenan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早安！今天也要加油。", clip.getText().toString());
        await(() -> material(1).has("copies"));

        aSecondLater();
        row(list, R.id.item_save).performClick();
        // The save shows its toast, and the server records downloads on the same material.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && material(1).has("downloads"));

        // The latest popup window is the share panel, and its first icon starts a share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_weixin).performClick();
        await(() -> shadowOf(wenan).peekNextStartedActivity() != null);
        // The started intent carries the real share intent in EXTRA_INTENT, the way a chooser
        // intent does.
        Intent weChat = shadowOf(wenan).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", weChat.getComponent().getClassName());

        GridView grid = row(list, R.id.gridview).findViewById(R.id.gridview);
        // Tapping picture 1 in the row's grid opens the image pager at that index.
        grid.performItemClick(null, 1, 1);
        Intent pager = shadowOf(wenan).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 0));
    }

    @Test
    public void aVideoIsDownloadedAndSharingItIsRefused() {
        ShareWenAnActivity wenan = Robolectric.buildActivity(ShareWenAnActivity.class).setup().get();
        ListView list = wenan.findViewById(R.id.listview);
        // Without a tab click both materials are listed, and row 0 is the video material.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        aSecondLater();
        row(list, R.id.item_save).performClick(); // the stand-in serves the material's video
        await(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        aSecondLater();
        // For a video the share popup refuses with a toast, and the null peek shows that no share
        // activity was started.
        row(list, R.id.item_fowork).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_weixin).performClick();
        await(() -> "视频文件不支持自动分享".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(wenan).peekNextStartedActivity());
    }
}
