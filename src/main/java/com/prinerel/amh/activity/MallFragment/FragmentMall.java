/*
 * Shows the mall page in a BridgeWebView, loaded from the server with the stored user's saruLruid
 * encrypted by ThreeDES under the string resource b. User data is read from SPUtils as JSON; if
 * none is found, the user is signed out and nothing else is set up. Links are routed by URL:
 * shopCore links open BridgeWebViewActivity, other http(s) links open WebActivity, and the rest go
 * to BridgeWebViewClient. The page can call the "jFAction" bridge handler to open
 * MyIntegralActivity. The page is reloaded each time the fragment is shown again.
 */
package com.prinerel.amh.activity.MallFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.MyIntegralActivity;
import com.prinerel.amh.activity.WebActivity;
import com.prinerel.amh.bridge.BridgeHandler;
import com.prinerel.amh.bridge.BridgeWebView;
import com.prinerel.amh.bridge.BridgeWebViewClient;
import com.prinerel.amh.bridge.CallBackFunction;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

public class FragmentMall extends Fragment {
    private UserData userData;
    private BridgeWebView webView;
    private View line_tips;
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup waits until here because views are found through getActivity().findViewById, which
        // needs the activity's view tree, including this fragment's layout.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The stored value is parsed as JSON into UserData; when nothing usable comes back,
        // userData stays null and the check below signs out.
        Object object = SPUtils.get(getActivity(), "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // On this early return webView is never assigned, which is why onHiddenChanged also checks
        // userData.
        if (userData == null) {
            Utils.signOut(getActivity());
            return;
        }
        webView = getActivity().findViewById(R.id.webView);
        line_tips = getActivity().findViewById(R.id.line_tips);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line_tips.getLayoutParams();

        // Pushes line_tips up by the status bar height.
        lp.bottomMargin = NoticeUtils.getStatusBarHeight(getActivity());
        line_tips.setLayoutParams(lp);

        // The same URL is built in onHiddenChanged; both must change together.
        webView.loadUrl(ServerApiUtils.SERVER_API_URL + "/html/shoppingByn/index?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The base class is called first, then the load is cancelled on any SSL error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.d(url);
                boolean handle = false;
                try {
                    if (url.contains("shoppingMall/shopCore")) {
                        Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("name", "商城");
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        handle = true;
                    } else {
                        if (url.startsWith("http://") || url.startsWith("https:")) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("name", "商城");
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            handle = true;
                        }
                    }
                } catch (Exception e) {
                    // If opening an activity throws, returning false lets this WebView load the
                    // URL itself.
                    return false;
                }
                // URLs not opened in a new activity fall back to BridgeWebViewClient's own
                // handling.
                if (!handle)
                    handle = super.shouldOverrideUrlLoading(view, url);
                return handle;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this request is handled here; no chooser is
                // shown.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //支持js
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setAllowFileAccess(false);//禁止访问文件
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口

        //注册一个handler，js直接调用
        webView.registerHandler("jFAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "指定Handler接收来自web的数据：" + data);
                startActivity(new Intent(getActivity(), MyIntegralActivity.class));
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the page whenever the fragment becomes visible; the userData check skips this
        // when setup ended early.
        if (!hidden && userData != null) {
            webView.loadUrl(ServerApiUtils.SERVER_API_URL + "/html/shoppingByn/index?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        }
    }
}
