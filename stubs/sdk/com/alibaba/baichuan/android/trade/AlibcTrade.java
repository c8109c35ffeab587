// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), which no registry serves:
// a plain stand-in with no network and no shopping app. openByUrl loads the page in the WebView
// it is given (with the given clients) and records every page it was asked to open; it makes no
// trade, so the callback hears only of a failure to open.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlibcTrade {
    private static final List<String> openedUrls = new ArrayList<>();

    /** Returns 0 when the page was opened, -1 when there was nothing to open. */
    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (activity == null || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(-1, "url is empty");
            }
            return -1;
        }
        synchronized (openedUrls) {
            openedUrls.add(url);
        }
        if (webView != null) {
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            webView.loadUrl(url);
        }
        return 0;
    }

    /** The pages openByUrl was asked to open, oldest first. */
    public static List<String> getOpenedUrls() {
        synchronized (openedUrls) {
            return new ArrayList<>(openedUrls);
        }
    }
}
