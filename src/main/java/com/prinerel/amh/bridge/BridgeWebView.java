/*
 * WebView that lets page scripts call Java handlers by name. init enables JavaScript, exposes a
 * JsReceiver as window.AmhNativeBridge, and installs a client that injects BRIDGE_JS after each
 * page load. In the page, callHandler forwards name, data and a callback id to JsReceiver.send.
 * That call is moved to the main thread and dispatched to the handler from registerHandler. The
 * handler's reply is pushed back by evaluating _handleResponse with the same id.
 */
package com.prinerel.amh.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView：页面里 WebViewJavascriptBridge.callHandler(name, data, callback)
 * 调用 registerHandler 注册的同名处理器，处理器经 CallBackFunction 回传结果
 */
public class BridgeWebView extends WebView {

    static final String JS_OBJECT = "AmhNativeBridge";
    /**
     * The script returns at once if the bridge object already exists, so a second injection keeps
     * the existing callbacks map. A callback id joins a counter and a timestamp, as in cb_1_ plus
     * milliseconds, and an empty id means no reply is wanted. Non-string data is JSON.stringify'd,
     * undefined becomes an empty string, and the JS init and registerHandler do nothing.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=1;"
            + "function callHandler(name,data,cb){var id='';"
            + "if(typeof cb==='function'){id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "var s=(typeof data==='string')?data:(data===undefined?'':JSON.stringify(data));"
            + "window." + JS_OBJECT + ".send(name||'',s,id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){},registerHandler:function(n,h){},"
            + "send:function(data,cb){callHandler('',data,cb);},"
            + "callHandler:callHandler,"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so it cannot remove an existing registration.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    void injectBridgeJs() {
        // Evaluates the bridge script in the current page through a javascript: URL.
        loadUrl("javascript:" + BRIDGE_JS);
    }

    /**
     * 页面经 window.AmhNativeBridge.send 调到这里（JS 线程），转到主线程分发
     */
    public class JsReceiver {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            // A page call made without a callback function sends an empty id, so
                            // the reply is discarded.
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            // JSONObject.quote turns both values into quoted, escaped JavaScript
                            // string literals, so a reply containing quotes or newlines does not
                            // break the generated script.
                            loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ");");
                        }
                    });
                }
            });
        }
    }
}
