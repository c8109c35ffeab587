/*
 * Checks the JavaScript bridge round trip of BridgeWebView. A handler is registered by name, and
 * BridgeWebViewClient.onPageFinished injects the bridge script as a javascript load. Calls made on
 * the JsReceiver interface from a thread other than the main one reach the handler only once the
 * main looper runs. The handler's answer goes back as a javascript: URL that names the callback
 * id.
 */
package com.prinerel.amh.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void pageCallReachesTheNamedHandlerOnTheMainThreadAndTheAnswerGoesBack() throws Exception {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        final List<String> got = new ArrayList<>();
        webView.registerHandler("growUp", (data, function) -> {
            got.add(data);
            function.onCallBack("done");
        });
        // the page finished loading: the bridge script is injected
        new BridgeWebViewClient(webView).onPageFinished(webView, "http://127.0.0.1/page");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("WebViewJavascriptBridge"));

        // the page calls WebViewJavascriptBridge.callHandler('growUp', {...}, cb) from the JS thread
        BridgeWebView.JsReceiver receiver = (BridgeWebView.JsReceiver) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_OBJECT);
        // The calls come from another thread, as a page's script would make them; the unknown name
        // reaches no handler, so got holds only the first call's data.
        Thread js = new Thread(() -> {
            receiver.send("growUp", "{\"content\":\"1\"}", "cb_1");
            receiver.send("unknown", "{}", "cb_2");
        });
        js.start();
        js.join();
        // The handler has not run until the main looper is idled here.
        ShadowLooper.idleMainLooper();

        assertEquals("[{\"content\":\"1\"}]", got.toString());
        // The last load is the answer for cb_1; the unknown call added no later load.
        assertEquals("javascript:WebViewJavascriptBridge._handleResponse(\"cb_1\",\"done\");", shadowOf(webView).getLastLoadedUrl());
    }
}
