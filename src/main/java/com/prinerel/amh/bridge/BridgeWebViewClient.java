/*
 * WebViewClient that injects the bridge script each time a page finishes loading, after the
 * default onPageFinished, so every newly loaded page gets window.WebViewJavascriptBridge.
 */
package com.prinerel.amh.bridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载完成后注入 WebViewJavascriptBridge
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridgeJs();
    }
}
