/*
 * Exercises the mall tab of MainActivity with a logged-in user. Opening the tab loads the shop's
 * index page in its BridgeWebView. The view's WebViewClient then decides for each URL whether it
 * opens the bridge screen or the plain web screen, and a call on the page's JavaScript bridge
 * opens the points screen. The server runs in try-with-resources, so it is closed even when an
 * assert fails.
 */
package com.prinerel.amh.activity.MallFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.activity.MyFragment.MyIntegralActivity;
import com.prinerel.amh.activity.WebActivity;
import com.prinerel.amh.bridge.BridgeWebView;
import com.prinerel.amh.server.BackendStandin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentMallTest {

    @Test
    public void theMallPageOpensShopPagesInTheBridgeOtherLinksInTheWebScreenAndPointsFromThePage() throws Exception {
        try (BackendStandin server = StandinSupport.start()) {
            Intent intent = StandinSupport.login(server, "13800000001", "abc123");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            main.findViewById(R.id.shop_btn_ll).performClick();
            BridgeWebView web = main.findViewById(R.id.webView);
            // The index URL carries the saruLruid parameter.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/html/shoppingByn/index?saruLruid="));

            // A shopCore link on the server opens BridgeWebViewActivity titled 商城; its return
            // value is not checked.
            web.getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/html/shoppingMall/shopCore?id=1");
            Intent shop = shadowOf(main).getNextStartedActivity();
            assertEquals(BridgeWebViewActivity.class.getName(), shop.getComponent().getClassName());
            assertEquals("商城", shop.getStringExtra("name"));
            // A foreign link returns true, so the tab's view does not load it; instead it goes to
            // WebActivity with the URL as an extra.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example.com/item/1"));
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://shop.example.com/item/1", page.getStringExtra("url"));

            BridgeWebView.JsReceiver js = (BridgeWebView.JsReceiver) shadowOf(web).getJavascriptInterface("AmhNativeBridge");
            // send runs on a thread of its own and is joined, so work it posts to the main looper
            // stays pending until idleMainLooper runs it.
            Thread call = new Thread(() -> js.send("jFAction", "{}", "cb_1"));
            call.start();
            call.join();
            ShadowLooper.idleMainLooper();
            // jFAction with an empty object opens MyIntegralActivity.
            assertEquals(MyIntegralActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
