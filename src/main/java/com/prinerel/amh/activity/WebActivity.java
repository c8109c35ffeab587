/*
 * Hosts a WebView that opens the URL passed in the launching intent and decides what happens when
 * the page tries to leave the WebView. The WebViewClient sends non-web schemes to other apps, with
 * web fallbacks when no app answers. It hands the authorize URL to the Alibc trade SDK, logging in
 * first if needed, and onPageFinished records whether that URL was reached so onResume can reload.
 * The WebChromeClient parks file-chooser callbacks in fields that onActivityResult later completes
 * through handleCallback, using the ImagePick dialog. Back handling, a share popup built from the
 * current page URL and title, and WebView teardown in onDestroy complete the activity.
 */
package com.prinerel.amh.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.JdData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.utils.WeChatShareUtil;
import com.prinerel.amh.views.ImagePick;

import java.util.HashMap;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressDialog progressDialog = null;
    /**
     * Start URL from the intent extra "url"; it is also the first value of imgUrl.
     */
    private String url = "";
    private ImageView details_web_close;
    private TextView title_text_details, title_text_fenxiang;
    private ImageView return_btn, weixin, pengyou, qq, weibo, kongjian;
    private PopupWindow mPopWindow;
    private RelativeLayout details_title_bg;
    /**
     * Intent extra; when it equals "payment", both the back arrow and the hardware back key close
     * the activity instead of walking WebView history. The code calls type.equals, so callers are
     * expected to pass it.
     */
    private String type;
    private String name;
    /**
     * Alternates on each failed app launch. At 0, the next failure loads a web fallback and sets
     * it to 1; at 1, the next failure only resets it to 0. Fallbacks therefore run on every other
     * failure.
     */
    private int i = 0;
    /**
     * URL of the most recent intercepted navigation; the Alibc login callback reads this field
     * when it fires, not a value captured at intercept time.
     */
    private String s;
    /**
     * True only while the last finished page is the authorize URL; onResume reloads the page in
     * that case.
     */
    private boolean state = false;
    /**
     * URL handed to the share popup: the intent URL until the first page finishes, then the URL of
     * each finished page.
     */
    private String imgUrl;

    /**
     * Pending single-URI file chooser callback, used below API 21 by handleCallback.
     */
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Pending multi-URI callback from onShowFileChooser, used on API 21 and up.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private UserData userData;
    /**
     * Image picker dialog, created on the first file request and reused; onActivityResult forwards
     * results to it.
     */
    private ImagePick ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, since its findViewById calls need the inflated
        // layout.
        setContentView(R.layout.activity_web);
        initViews();

    }

    private void initViews() {
        // Stored user JSON is parsed into UserData, which the share text uses later; a null result
        // signs the user out instead.
        Object userdata = SPUtils.get(WebActivity.this, "userData", "", "userData");
        if (userdata != null) {
            userData = new Gson().fromJson(userdata.toString(), UserData.class);
        } else {
            Utils.signOut(WebActivity.this);
        }
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");

        NoticeUtils.setStatusTextColor(true, this);
        webView = findViewById(R.id.details_web);
        details_web_close = findViewById(R.id.details_web_close);
        title_text_details = findViewById(R.id.title_text_details);
        title_text_fenxiang = findViewById(R.id.title_text_fenxiang);
        // Registers the activity itself, so taps reach onClick below, which opens the share popup.
        title_text_fenxiang.setOnClickListener(this);
        imgUrl = url;
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment pages close outright; other pages step back through WebView history and
                // close only when there is none.
                if (type.equals("payment")) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {

                        finish();
                    }
                }

            }
        });
        // Always finishes, regardless of history; onPageStarted shows this icon only when there is
        // history.
        details_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.loadUrl(url);

        MyLog.d(url);
//这里可以禁止用户点击链接在此webview中打开，也允许schem跳转其他应用
        webView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Kept in the field so the asynchronous login callback below can use it.
                s = request.getUrl().toString();

                MyLog.d(s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        if (!s.startsWith("http") && !s.startsWith("https") && !s.startsWith("file://")) {
                            try {
                                // Parses intent: and other scheme URIs into an Intent. Adding
                                // BROWSABLE and clearing component and selector means only
                                // activities that accept browsable links can receive it.
                                Intent intent = Intent.parseUri(s, Intent.URI_INTENT_SCHEME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                if (intent != null) {
                                    startActivity(intent);
                                }
                                // Returning true stops the WebView from trying to load the non-web
                                // scheme itself.
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (i == 0){
                                    // Rewrites to the web host by swapping the scheme-and-package
                                    // prefix for the literal https host while keeping path and
                                    // query. For example, prefix plus goods.html?id=1 becomes host
                                    // plus goods.html?id=1.
                                    if (s.startsWith("pinduoduo://")) {
                                        view.loadUrl(s.replace("pinduoduo://com.xunmeng.pinduoduo/", "https://mobile.yangkeduo.com/"));
                                    } else if (s.startsWith("openapp.jdmobile://")) {//拦截jd
                                        // Strips the prefix, parses the remaining params text as
                                        // JSON into JdData and loads its URL. If that text is not
                                        // valid JSON, Gson throws and the outer catch logs it. In
                                        // that case i is not incremented and the request falls
                                        // through to default handling.
                                        JdData data = new Gson().fromJson(s.replace("openapp.jdmobile://virtual?params=", ""), JdData.class);
                                        MyLog.d(data.getUrl() + "=======");
                                        view.loadUrl(data.getUrl());
                                    }
                                    i++;
                                }else {
                                     i = 0;
                                }

                                // Consumed even when no fallback applies, so the WebView never
                                // tries to load the unknown scheme.
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Of web URLs, only the authorize URL is taken over; everything else gets default
                // handling, which lets the WebView load it.
                if (s.startsWith("http") || s.startsWith("https") || s.startsWith("file://")) {
                    if (s.startsWith("https://oauth.taobao.com/authorize?")) {
                        // When already logged in to Alibc, the URL is opened through AlibcTrade
                        // directly with empty taoke params; the trade callbacks only log.
                        if (AlibcLogin.getInstance().isLogin()) {
                            AlibcShowParams showParams = new AlibcShowParams();
                            showParams.setBackUrl("alisdk://");
                            //当使用Native 优先打开时，配置当跳转失败时是否进行手淘下载跳转
                            showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                            //配置淘客参数
                            AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
                            HashMap<String, String> trackParams = new HashMap<>();
                            AlibcTrade.openByUrl(WebActivity.this, "", s, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                    MyLog.d("成功");

                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    MyLog.d("失败" + code + "---" + msg);
                                }
                            });
                        } else {
                            // When not logged in, the Alibc login is shown and the same URL is
                            // opened only after success; a failed login only logs and leaves the
                            // page as it was.
                            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                                @Override
                                public void onSuccess(int loginResult, String openId, String userNick) {
                                    MyLog.d("成功123" + loginResult + "---" + userNick);
                                    AlibcShowParams showParams = new AlibcShowParams();
                                    showParams.setBackUrl("alisdk://");
                                    //当使用Native 优先打开时，配置当跳转失败时是否进行手淘下载跳转
                                    showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                                    //配置淘客参数
                                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
                                    AlibcTrade.openByUrl(WebActivity.this, "", s, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, null, new AlibcTradeCallback() {
                                        @Override
                                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                                            MyLog.d("成功" + tradeResult.toString());

                                        }

                                        @Override
                                        public void onFailure(int code, String msg) {
                                            MyLog.d("失败111" + code + "---" + msg);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    MyLog.d("失败1" + i + "---" + s);

                                }
                            });
                        }


                        // Consumed in both branches, so the WebView itself never navigates to the
                        // authorize URL.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The close icon appears only when there is history to leave, matching the back
                // arrow's choice.
                if (webView.canGoBack()) {
                    details_web_close.setVisibility(View.VISIBLE);
                } else {
                    details_web_close.setVisibility(View.GONE);
                }

                // 如果progressDialog为null，初始化一个
                if (progressDialog == null) {
                    // A dialog is created only when none exists, so a chain of redirects shares
                    // one dialog until onPageFinished dismisses it. The WebView stays disabled
                    // meanwhile.
                    progressDialog = new ProgressDialog(WebActivity.this);
                    progressDialog.setMessage("数据加载中，请稍后。。。");
                    progressDialog.show();
                    webView.setEnabled(false);// 加载网页时禁用WebView
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Tracks the finished page so the share popup shares what is on screen.
                imgUrl = url;
                // The share button becomes visible on pages containing either marker; nothing here
                // hides it again, so it stays visible on later pages.
                if (imgUrl.contains("h5.clewm.net") || imgUrl.contains("share=share")) {
                    title_text_fenxiang.setVisibility(View.VISIBLE);
                }

                // 网页加载结束的时候，隐藏进度条
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Nulling the field lets the next onPageStarted create a fresh dialog.
                    progressDialog.dismiss();
                    progressDialog = null;
                    webView.setEnabled(true);
                }
                // Re-evaluated on every finished page, so any later page clears the flag and stops
                // the reload in onResume.
                if (url.startsWith("https://oauth.taobao.com/authorize")) {
                    state = true;
                } else {
                    state = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load; no certificate error is ever proceeded past
                // here.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads carry no @Override; all three funnel into handle,
            // which keeps only the latest callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                handle(valueCallback);
            }


            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                handle(valueCallback);
            }


            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                handle(valueCallback);
            }

            @Override

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // An earlier unanswered request is completed with null before the new callback
                // replaces it, so it is not left waiting.
                if (mFilePathCallbackArray != null) {

                    mFilePathCallbackArray.onReceiveValue(null);

                }

                mFilePathCallbackArray = filePathCallback;

                showDialog();

                // Returning true tells the WebView the result will come back through the stored
                // callback.
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                // Titles of 10 or more characters are ignored, leaving the previous header text in
                // place.
                if (webView.getTitle() != null && webView.getTitle().length() < 10) {
                    title_text_details.setText(webView.getTitle());
                }
            }

            //配置权限（同样在WebChromeClient中实现）
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                MyLog.d("定位中。。");
                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            // Same bookkeeping as onShowFileChooser, but for the single-URI callback.
            private void handle(ValueCallback<Uri> callback) {

                if (mFilePathCallback != null) {

                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = callback;
                showDialog();


            }


            public void showDialog() {

                // The picker is reused, but its cancel listener is reset on every show; cancelling
                // completes any pending callback with null.
                if (ip == null) {
                    ip = new ImagePick(WebActivity.this);
                }
                ip.setCancel(new ImagePick.MyDismiss() {
                    @Override
                    public void dismiss() {
                        handleCallback(null);
                    }
                });
                ip.show();

            }


        }
        );
        // Downloads leave the WebView: the URL (first parameter) goes to whatever app handles
        // ACTION_VIEW.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // 下载交给系统处理
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //支持js
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the loaded pages; script-opened windows are allowed further
        // down.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Wide viewport plus overview mode renders pages at their declared width, zoomed out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setNeedInitialFocus(true); //当 WebView调用requestFocus时为webview设置节点
        settings.setDatabaseEnabled(true);
        // Geolocation storage lives in the app-private "database" directory.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }

    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reloaded on return to the activity only when the last finished page was the
        // authorize URL.
        if (state) {
            webView.reload();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // removeAllViews and then destroy release the WebView. Any Throwable from destroy is
        // swallowed, and the field is nulled either way.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the share text view is handled here.
        switch (v.getId()) {
            case R.id.title_text_fenxiang:
                // Shares the current page URL, using the header title plus a fixed suffix as the
                // default share title.
                showPopupWindow(imgUrl, title_text_details.getText().toString() + "-闪电宝Plus");
        }
    }

    private void showPopupWindow(String shareUrl, String shareName) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        // Focusable, full-width popup; the cancel button dismisses this local window, and the
        // field of the same name is not touched.
        PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // A background drawable lets outside touches dismiss the popup; it is replaced by the
        // rounded white drawable just before showing.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);

        weixin = contentView.findViewById(R.id.iv_weixin);
        pengyou = contentView.findViewById(R.id.iv_weixin_pengyou);

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeChatShareUtil.getInstance(WebActivity.this).isSupportWX()) {
                    StringBuilder keyWord = null;
                    // The inviter label is the stored SaruChief value with its second character
                    // replaced by a star. For example, ABC becomes A*C, and a one-character value
                    // gets a star appended.
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        keyWord = new StringBuilder(userData.getSaruChief());
                        keyWord.replace(1, 2, "*");
                    }
                    // Fallback label: any eleven digits in the stored username have their middle
                    // four masked, so 12345678901 becomes 123****8901; it is used only when
                    // SaruChief is empty.
                    String mobile = SPUtils.get(WebActivity.this, "username", "", "user_info").toString().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        mobile = keyWord.toString();
                    }
                    String shareContent = "您的好友" + mobile + "邀请您使用" + getResources().getString(R.string.app_name);
                    String partUrl = shareUrl;
                    // Two page types, matched by marker in the URL, get fixed titles and text; any
                    // other page uses shareName and the invitation text. The last shareUrl
                    // argument is 0 in this handler.
                    if (imgUrl.contains("h5.clewm.net")) {
                        String title = "闪电宝Plus产品指南";
                        shareContent = "产品介绍、操作教程、政策解读，应有尽有";
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, title, bitmap, shareContent, 0);

                    } else if (imgUrl.contains("huilaimi/tutorial")) {
                        String title = "商户进件准备";
                        shareContent = "汇来米小微、企业商户进件，都需要准备哪些资料呢？快来看看吧";
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, title, bitmap, shareContent, 0);


                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, shareName, bitmap, shareContent, 0);
                    }
                } else {
                    Utils.showNormalToast("手机上微信版本不支持分享到微信");
                }


            }
        });

        pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the weixin handler, except the last shareUrl argument is 1 and the
                // toast text differs.
                if (WeChatShareUtil.getInstance(WebActivity.this).isSupportWX()) {
                    StringBuilder keyWord = null;
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        keyWord = new StringBuilder(userData.getSaruChief());
                        keyWord.replace(1, 2, "*");
                    }
                    String mobile = SPUtils.get(WebActivity.this, "username", "", "user_info").toString().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        mobile = keyWord.toString();
                    }
                    String shareContent = "您的好友" + mobile + "邀请您使用" + getResources().getString(R.string.app_name);
                    String partUrl = shareUrl;
                    if (imgUrl.contains("h5.clewm.net")) {
                        String title = "闪电宝Plus产品指南";
                        shareContent = "产品介绍、操作教程、政策解读，应有尽有";
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, title, bitmap, shareContent, 1);

                    } else if (imgUrl.contains("huilaimi/tutorial")) {
                        String title = "商户进件准备";
                        shareContent = "汇来米小微、企业商户进件，都需要准备哪些资料呢？快来看看吧";
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, title, bitmap, shareContent, 1);


                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(partUrl, shareName, bitmap, shareContent, 1);
                    }
                } else {
                    Utils.showNormalToast("手机上微信版本不支持分享到朋友圈");
                }


            }
        });

        Button fenxiang_btn_cancle = contentView.findViewById(R.id.fenxiang_btn_cancle);
        fenxiang_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setTouchable(true);
        // Dims the activity while the popup is up; the dismiss listener restores full opacity.
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup", "onTouch : ");

                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //设置PopupWindow弹出窗体的背景
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
        // Shown at the bottom of the decor view, spanning the full width.
        mPopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For payment pages, the activity finishes and the event still goes to super. Otherwise
        // back steps through history and is consumed, and with no history super handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("payment")) {
                finish();
            } else {
                if (webView.canGoBack()) {//webview回退
                    webView.goBack();

                    return true;

                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, ImagePick turns the result into a URI; any other result code completes the
        // pending chooser with null so the page is not left waiting.
        if (resultCode == RESULT_OK) {
            ip.onActivityResult(requestCode, resultCode, data, new ImagePick.MyUri() {
                @Override
                public void getUri(Uri uri) {
                    handleCallback(uri);
                }
            });

        } else {
            handleCallback(null);
        }

    }


    /**
     * Delivers the picked URI, or null on cancel, to whichever callback the running API level
     * uses, then clears it so each request gets exactly one answer. With no pending callback,
     * nothing happens.
     */
    private void handleCallback(Uri result) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (mFilePathCallbackArray != null) {
                if (result != null) {
                    mFilePathCallbackArray.onReceiveValue(new Uri[]{result});
                } else {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = null;
            }

        } else {
            if (mFilePathCallback != null) {
                if (result != null) {
                    mFilePathCallback.onReceiveValue(result);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = null;
            }
        }

    }


}
