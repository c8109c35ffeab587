/*
 * Checks how WebActivity's web view routes link taps once a user is logged in against
 * BackendStandin. An https link on the same shop stays in the view, a tbopen: link is handed out
 * as a browsable intent, and an oauth.taobao.com page is claimed by the client and ends up in
 * AlibcTrade's opened URLs. tap builds a main-frame GET request with a gesture and no redirect, so
 * each call looks like a user's tap on a link; only its URL varies.
 */
package com.prinerel.amh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.server.BackendStandin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void httpLinksStayAppLinksLeaveAndTaobaoLinksGoThroughBaichuan() throws Exception {
        try (BackendStandin server = StandinSupport.start()) {
            StandinSupport.login(server, "13800000001", "abc123");
            // The url extra is what the web view loads at setup, as the assertion after the build
            // checks.
            Intent intent = new Intent().putExtra("url", "https://shop.example.com/item/1").putExtra("name", "商城").putExtra("type", "1");
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView view = web.findViewById(R.id.details_web);
            assertEquals("https://shop.example.com/item/1", shadowOf(view).getLastLoadedUrl());

            // false means the view keeps loading the link itself; true for the tbopen: link means
            // the activity took it, and its started intent is read next.
            assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, tap("https://shop.example.com/item/2")));
            assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, tap("tbopen://m.taobao.com/item?id=2")));
            Intent app = shadowOf(web).getNextStartedActivity();
            assertEquals("tbopen://m.taobao.com/item?id=2", app.getDataString());
            // The browsable category marks the intent as one that may be handed to another app
            // from a link.
            assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));

            String taobao = "https://oauth.taobao.com/authorize?client_id=1";
            assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, tap(taobao)));
            // Without this idle, the Baichuan work queued on the main thread would not have run
            // when the opened URLs are checked.
            ShadowLooper.idleMainLooper(); // signed in to Baichuan first, then the page opens
            assertTrue(AlibcTrade.getOpenedUrls().contains(taobao));
        }
    }
}
