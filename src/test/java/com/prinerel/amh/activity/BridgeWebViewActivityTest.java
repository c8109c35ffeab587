/*
 * Robolectric tests for the web page screen and its JavaScript bridge, run against a local backend
 * server that setUp starts and logs into. setUp opens BridgeWebViewActivity on an order page from
 * that server; pageCalls then acts as the page's script, sending one handler call through the
 * interface registered as "AmhNativeBridge" and returning whichever activity that call started.
 * The first test checks which screen and extras each page handler leads to, including calls that
 * must start nothing. The second checks the share handlers before and after WeChat is made
 * present.
 */
package com.prinerel.amh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinerel.amh.R;
import com.prinerel.amh.StandinSupport;
import com.prinerel.amh.activity.MainFragment.PaymentInputActivity;
import com.prinerel.amh.activity.MainFragment.PosByStagesActivity;
import com.prinerel.amh.activity.MyFragment.MyIntegralActivity;
import com.prinerel.amh.activity.MyFragment.MyMissionActivity;
import com.prinerel.amh.bridge.BridgeWebView;
import com.prinerel.amh.server.BackendStandin;
import com.prinerel.amh.utils.WeChatShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewActivityTest {
    private BackendStandin server;
    /**
     * Built in setUp and used by pageCalls, so every call in a test goes to the same page
     * instance.
     */
    private BridgeWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        server = StandinSupport.start();
        StandinSupport.login(server, "13800000001", "abc123");
        // Robolectric makes a new application for each test, so a kept instance would still hold
        // the previous test's one.
        WeChatShareUtil.weChatShareUtil = null; // it keeps the application it was made with
        // The URL is built from the server's base URL so the page loads from the local server.
        Intent intent = new Intent().putExtra("name", "我的订单").putExtra("url", server.baseUrl() + "/html/shoppingMall/myOrder");
        page = Robolectric.buildActivity(BridgeWebViewActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The page calls WebViewJavascriptBridge.callHandler(handler, data) from the JS thread. */
    private Intent pageCalls(String handler, String data) throws InterruptedException {
        BridgeWebView web = page.findViewById(R.id.webView);
        // The shadow returns the object the view registered under that name, cast to the bridge's
        // receiver type.
        BridgeWebView.JsReceiver js = (BridgeWebView.JsReceiver) shadowOf(web).getJavascriptInterface("AmhNativeBridge");
        // Sending from a separate thread matches the JavaScript thread of a device; join makes
        // sure the send has returned before the looper runs.
        Thread call = new Thread(() -> js.send(handler, data, "cb_1"));
        call.start();
        call.join();
        // Running the main looper executes whatever the receiver posted there, so any started
        // activity is recorded before it is read.
        ShadowLooper.idleMainLooper();
        // Returns null when the handler started nothing, which the tests rely on for calls that
        // must not navigate.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void eachPageHandlerOpensItsScreenWithThePagesData() throws Exception {
        // The Java literal becomes the JSON text {"content":"R1\\"}, whose value is R1 followed by
        // one backslash; the screen must strip it to pass "R1".
        Intent orders = pageCalls("orderRecords", "{\"content\":\"R1\\\\\"}"); // the page's data comes with \\ in it
        assertEquals(PosByStagesActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("R1", orders.getStringExtra("recordId"));
        assertEquals(MyIntegralActivity.class.getName(), pageCalls("jFAction", "{}").getComponent().getClassName());
        // The authType extra is expected to be present and empty, not missing.
        assertEquals("", pageCalls("toCert", "{}").getStringExtra("authType"));
        Intent trade = pageCalls("toTrade", "{}");
        assertEquals(PaymentInputActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("NOCARD", trade.getStringExtra("type"));
        Intent customer = pageCalls("onLineSaruInfo", "{\"content\":\"1000000002\"}");
        assertEquals("1000000002", customer.getStringExtra("childSaruLruid"));
        // A content of "0" must start no screen at all.
        assertNull(pageCalls("onLineSaruInfo", "{\"content\":\"0\"}"));
        assertEquals(MyMissionActivity.class.getName(), pageCalls("growUp", "{}").getComponent().getClassName());
        Intent resubmit = pageCalls("XZJJResubmit", "{\"title\":\"2\",\"pictureLinking\":\"1\",\"content\":\"1000000002\"}");
        assertEquals("1", resubmit.getStringExtra("type"));
        assertEquals("1000000002", resubmit.getStringExtra("childSaruLruid"));
        // The resubmit handler also closes the page after starting the next screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharesGoToWeChatThroughItsSdkOnlyWhenItIsThere() throws Exception {
        // This share starts nothing and shows a toast instead.
        assertNull(pageCalls("shareGoodsAction", "{\"articleUrl\":\"10001\"}"));
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        pageCalls("shareArticleAction", "{\"content\":\"1\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The article share shows a popup; tapping its WeChat icon with no WeChat present only
        // shows a toast.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_weixin).performClick();
        assertEquals("手机上微信版本不支持分享到微信", ShadowToast.getTextOfLatestToast());

        StandinSupport.installWeChat();
        pageCalls("onLinePyq", "{\"title\":\"邀请\",\"content\":\"来用吧\",\"articleUrl\":\"http://127.0.0.1:1/s\",\"pictureLinking\":\"\"}");
        // The share reaches WeChat later than the handler call, and is recorded on the
        // application, so the test polls the application's queue.
        StandinSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    }
}
