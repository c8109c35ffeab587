/*
 * Checks two media screens without a server. PosImgActivity shows its title extra and hands its
 * imgUrl extra to Glide, and PlayerVideoActivity gives its url extra to a VideoView and starts it.
 * The test only compares the URLs and never fetches them.
 */
package com.prinerel.amh.activity.MainFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinerel.amh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PosImgActivityTest {

    @Test
    public void showsThePictureWithItsTitleAndTheVideoPlaysItsUrl() {
        String img = "http://127.0.0.1:9/api/static/img/pos_dpos.png";
        PosImgActivity pos = Robolectric.buildActivity(PosImgActivity.class,
                new Intent().putExtra("imgUrl", img).putExtra("title", "大POS")).setup().get();
        assertEquals("大POS", ((TextView) pos.findViewById(R.id.pos_title)).getText().toString());
        // The request is kept in the ImageView's tag under glide_custom_view_target_tag; its model
        // field, read by reflection, holds the source Glide was given.
        Object request = ((ImageView) pos.findViewById(R.id.pos_img)).getTag(R.id.glide_custom_view_target_tag);
        assertEquals(img, ReflectionHelpers.getField(request, "model"));

        String url = "http://127.0.0.1:9/api/static/video/share.mp4";
        PlayerVideoActivity player = Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView2));
        assertEquals(url, video.getVideoPath());
        // START shows that start() was called on the view; Robolectric plays nothing.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
