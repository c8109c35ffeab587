/*
 * Object exposed to page JavaScript that passes a face-check result back into the page.
 */
package com.prinerel.amh.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 注入 H5 的 JS 对象（jsInjectedObj），把人脸识别结果回传页面
 */
public class IBaseJsInterfaceImpl {

    protected final WebView webView;

    public IBaseJsInterfaceImpl(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void showFaceAuthResult(final String resultValue) {
        // Bridge methods are called on a background thread, but the WebView may only be touched on
        // its UI thread, hence the post.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote escapes quotes and backslashes, so the value reaches JavaScript
                // as one string literal, e.g. a"b becomes "a\"b".
                webView.loadUrl("javascript:showFaceAuthResult(" + JSONObject.quote(resultValue) + ")");
            }
        });
    }
}
