/*
 * Covers the share tab of MainActivity and, separately, ImagePagerActivity. The first test builds
 * MainActivity from the intent that StandinSupport.login returns, and uses try-with-resources so
 * the server closes even when an assertion fails. The second needs no server: it parses an image
 * list from JSON with Gson and starts the pager with those items and a start index.
 */
package com.prinerel.amh.activity.ShareFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ShareWenanData;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.activity.MyFragment.SharePosterActivity;
import com.prinerel.amh.activity.MyFragment.ShareWenAnActivity;
import com.prinerel.amh.server.BackendStandin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FragmentShareTest {

    @Test
    public void theShareTabOpensThePostersAndTheCopywriting() throws Exception {
        try (BackendStandin server = StandinSupport.start()) {
            Intent intent = StandinSupport.login(server, "13800000001", "abc123");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Tapping the share tab first shows the share panel, whose buttons the next taps use.
            main.findViewById(R.id.share_btn_ll).performClick();
            main.findViewById(R.id.share_poster_ll).performClick();
            assertEquals(SharePosterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.share_wenan_ll).performClick();
            assertEquals(ShareWenAnActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theImagePagerOpensAtTheTappedPictureAndCountsThePages() {
        // Gson's fromJson reads leniently, so unquoted names and single quotes parse. Only the
        // number of items and the index matter here.
        ShareWenanData data = new Gson().fromJson("{shareMaterialVOList:[{imgInfo:[{imgUrl:'http://127.0.0.1:1/a.png'},"
                + "{imgUrl:'http://127.0.0.1:1/b.png'},{imgUrl:'http://127.0.0.1:1/c.png'}]}]}", ShareWenanData.class);
        // The image items go in as a parcelable ArrayList, so the element type of getImgInfo must
        // implement Parcelable.
        Intent intent = new Intent().putParcelableArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS,
                new ArrayList<>(data.getShareMaterialVOList().get(0).getImgInfo())).putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager vp = pager.findViewById(R.id.pager);
        assertEquals(1, vp.getCurrentItem());
        // The indicator counts from one, so index 1 of three pictures shows 2/3.
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        // The indicator follows the page change straight away, so no await is needed before
        // reading 3/3.
        vp.setCurrentItem(2);
        assertEquals("3/3", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }
}
