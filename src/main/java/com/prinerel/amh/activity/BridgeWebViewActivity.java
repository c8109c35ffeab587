/*
 * Shows one web page inside a BridgeWebView under a native title bar, and lets the page drive
 * native screens, WeChat and chat sharing, customer service and image saving through named bridge
 * handlers. initView does all setup in one pass: it reads the stored login data, loads the URL
 * passed in the intent, attaches the page, chrome, long-press and download listeners, registers
 * the bridge handlers and finally configures WebSettings. The URL of the last finished page is
 * kept in imgUrl, and the back button, the back key, share-button visibility and the share text
 * all branch on it. File-chooser requests park their WebView callback in a field until
 * onActivityResult or a cancel answers it through handleCallback. Long-pressed images on some
 * pages are fetched on a worker thread, and the main-thread handler at the bottom then announces
 * the saved file.
 */
package com.prinerel.amh.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.H5ShareData;
import com.prinerel.amh.Bean.ShareData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.Bean.WechatRedBagData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.AgentFragment.MaintainDetailsActivity;
import com.prinerel.amh.activity.MainFragment.AuthIdCardActivity;
import com.prinerel.amh.activity.MainFragment.HlmStep1Activity;
import com.prinerel.amh.activity.MainFragment.PaymentInputActivity;
import com.prinerel.amh.activity.MainFragment.PosByStagesActivity;
import com.prinerel.amh.activity.MyFragment.MyIntegralActivity;
import com.prinerel.amh.activity.MyFragment.MyMissionActivity;
import com.prinerel.amh.bridge.BridgeHandler;
import com.prinerel.amh.bridge.BridgeWebView;
import com.prinerel.amh.bridge.BridgeWebViewClient;
import com.prinerel.amh.bridge.CallBackFunction;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.Base64Util;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.utils.WeChatShareUtil;
import com.prinerel.amh.views.ImagePick;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Passes itself as the click listener for the title-bar buttons, so their clicks arrive in onClick
 * below after BaseActivity's own handling.
 */
public class BridgeWebViewActivity extends BaseActivity {
    private BridgeWebView webView;
    /**
     * Non-null only between a page start and its finish; onPageStarted creates it only when null,
     * so redirects inside one load reuse a single dialog, and onPageFinished dismisses it and sets
     * it back to null.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Start address taken from the intent extra "url"; loaded once in initView and not read again.
     */
    private String url="";
    private TextView share_tv, name;
    private ImageView details_web_close, return_btn,pengyou,weixin;
    private LinearLayout prent_ll;
    /**
     * Holds the address of the current page: seeded with the start URL, then overwritten on every
     * onPageFinished, and read by the back handling, the long-press filter and the share popup.
     */
    private String imgUrl = "";
    /**
     * Last payload parsed by several bridge handlers; each handler overwrites it, so it only
     * reflects the most recent call.
     */
    private H5ShareData h5ShareData;
    /**
     * Parsed from stored JSON in initView; it stays null only when the stored value is null, and
     * in that case Utils.signOut runs instead.
     */
    private UserData userData;
    private String name1;
    /**
     * mPopWindow1 holds the exit-confirmation popup from showAuth; dispatchTouchEvent and
     * onBackPressed both check whether it is showing.
     */
    private PopupWindow mPopWindow,mPopWindow1;
    /**
     * Address of the last long-pressed image; saveCurrentImage and save2Album both build their
     * file names from it.
     */
    private String mPicUrl;
    /**
     * Pending single-URI callback from the legacy openFileChooser overloads; the WebView waits
     * until it is answered, so every path answers it once and then clears it.
     */
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Pending multi-URI callback from onShowFileChooser; answered and cleared by handleCallback,
     * or answered with null when a newer request replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Last file URI announced to the media scanner by the handler.
     */
    private Uri uri;
    /**
     * Created on the first granted chooser request in showDialog and reused after that;
     * onActivityResult forwards successful results to it.
     */
    private ImagePick ip;
    /**
     * Written by saveCurrentImage on a worker thread, then read by the MediaStore insert and by
     * the main-thread handler once the message arrives.
     */
    private File file;
    private Uri uri1;
    /**
     * Message code the handler checks; the long-press worker sends the literal 111, so the two
     * values must stay equal.
     */
    final private int saveSuccessCode = 111;
    final private int spareMessageCode = 222;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_web_view);
        initView();
    }

    private void initView() {
        // A null stored value leads to sign-out; any other value is handed to Gson as JSON.
        Object userData = SPUtils.get(this, "userData", "", "userData");
        if (userData != null) {
            this.userData = new Gson().fromJson(userData.toString(), UserData.class);
        } else {
            Utils.signOut(this);
        }

        // The "url" extra is the first page; the "name" extra is the initial title, until short
        // page titles replace it in onProgressChanged.
        url = getIntent().getStringExtra("url");
        name1 = getIntent().getStringExtra("name");
        NoticeUtils.setStatusTextColor(true, this);
        details_web_close =  this.findViewById(R.id.details_web_close);
        return_btn =  this.findViewById(R.id.return_btn);
        share_tv =  this.findViewById(R.id.share_tv);
        name =  this.findViewById(R.id.name);
        // All three buttons share onClick, which switches on the view id.
        share_tv.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        details_web_close.setOnClickListener(this);
        name.setText(name1);
        webView =  this.findViewById(R.id.webView);
        webView.loadUrl(url);
        // Seeding imgUrl here lets the back and long-press checks work before the first
        // onPageFinished arrives.
        imgUrl = url;
        MyLog.d(imgUrl);
        // Each override calls super first, so the base bridge client's own handling still runs
        // before the extra behaviour.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The close button appears only when there is history, which is exactly when the
                // return button would navigate inside the page instead of finishing.
                if (webView.canGoBack()) {
                    details_web_close.setVisibility(View.VISIBLE);
                } else {
                    details_web_close.setVisibility(View.GONE);
                }
                // One dialog per load; the isFinishing check avoids showing a dialog for an
                // activity that is on its way out. The web view is disabled while the dialog is up
                // and re-enabled in onPageFinished.
                if (progressDialog == null && !BridgeWebViewActivity.this.isFinishing()) {
                    progressDialog = new ProgressDialog(BridgeWebViewActivity.this);
                    progressDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e\u3002\u3002\u3002");
                    progressDialog.show();
                    webView.setEnabled(false);
                }
                // When navigation reaches this fixed download address, it is also handed to an
                // external viewer with ACTION_VIEW; the web view itself keeps loading it.
                if(url.equals("https://merchant.example/mcs-h5/download/app")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://merchant.example/mcs-h5/download/app"));
                    startActivity(intent);
                }

            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // imgUrl changes only here, so during a load it still holds the previous page's
                // address.
                imgUrl = url;
                // Dismissal also resets the field to null, so the next onPageStarted can create a
                // fresh dialog, and it re-enables the web view.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        webView.setEnabled(true);
                    }
                }


                // Only shows the share button here; hiding it is left to onProgressChanged.
                if(imgUrl.contains("h5.clewm.net")){
                    share_tv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling means a page with a certificate error is never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                MyLog.d(url);
                // Returning true tells the WebView it was handled, so this fixed deep link is
                // silently ignored.
                if(url.equals("deeplink://app.example")){
                    return true;
                }
                try {
                    // These schemes go to whatever external app handles them. If none is
                    // installed, startActivity throws, the catch returns false, and the WebView
                    // tries to load the URL itself.
                    if(url.startsWith("weixin://") ||
                            url.startsWith("tel:") ||
                            url.startsWith("alipays:") ||
                            url.startsWith("alipay")
                    ) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else if (url.startsWith("intent") || url.startsWith("youku")) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Ordinary web URLs fall through to the base client, which decides whether to load
                // them in place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // Long-pressing an image on certain pages saves it to local storage
        webView.setOnLongClickListener(new android.view.View.OnLongClickListener() {

            @Override
            public boolean onLongClick(android.view.View v) {

                // The hit test describes the element under the last touch; its type picks the
                // branch below.
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result == null) {
                    return false;
                }
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.EDIT_TEXT_TYPE:
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                        break;
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // Saving only happens when the current page address contains one of these
                        // three fragments; on any other page a long-pressed image is just logged.
                        if(imgUrl.contains("homePicCtr/agentWechat")||imgUrl.contains("weChatVideo?saruLruid=")||imgUrl.contains("huilaimi/toWechatAuth")){
                            // For IMAGE_TYPE, getExtra returns the image's source URL.
                            mPicUrl = result.getExtra();
                            // A worker thread is used because fetching the bitmap does network
                            // I/O, which Android forbids on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                                        @Override
                                        public void passPermissons() {
                                            // The file is written before the message is sent, so
                                            // the handler's Uri.fromFile(file) sees the new file.
                                            saveCurrentImage(Base64Util.getHttpBitmap(mPicUrl),mPicUrl);
                                            Message msg = new Message();
                                            msg.what = 111;
                                            handler.sendMessage(msg);
                                            // From API 24 the saved file is also inserted into the
                                            // system image store, with the image URL as its title.
                                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                                try {
                                                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(), mPicUrl, null));
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }else {
                                                Uri.fromFile(new File(getFilesDir() + "/" + mPicUrl));
                                            }
                                        }

                                        @Override
                                        public void forbitPermissons() {
                                            Utils.showNormalToast("\u8bf7\u6388\u4e88\u6743\u9650,\u518d\u5c1d\u8bd5\u6253\u5f00");
                                        }
                                    };
                                    // The outcome comes back through passPermissons or
                                    // forbitPermissons; onRequestPermissionsResult forwards the
                                    // system reply to the same PermissionsUtils instance.
                                    PermissionsUtils.getInstance().chekPermissions(BridgeWebViewActivity.this, PermissionHelper.PERMISSIONS_IN_WRITE, permissionsResult);
                                }
                            }).start();

                        }
                        Log.d("sdb", result.getExtra());
                        break;
                    case WebView.HitTestResult.PHONE_TYPE:
                        break;
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:

                        break;
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        break;
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        break;
                    default:
                        break;
                }
                // Returning true for every hit type consumes the long press, so no default context
                // menu appears.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A new request while one is still pending first answers the old one with null, so
                // no earlier callback is left waiting.
                if (mFilePathCallbackArray != null) {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = filePathCallback;
                // showDialog asks for the camera permission set before offering a picker; the
                // choice comes back through onActivityResult.
                showDialog();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress step, so title and share-button updates can happen
                // several times per load.
                MyLog.d("\u6253\u5370\u7684url\uff1a" + webView.getUrl());
                // Titles of 10 or more characters are ignored. For example, a 12-character title
                // leaves the previous title and share-button state unchanged, while a 6-character
                // title replaces both.
                if (webView.getTitle() != null && webView.getTitle().length() < 10) {
                    name.setText(webView.getTitle());
                    // The share button shows when the address carries "share=share" or the title
                    // equals one fixed string; any other short title hides it.
                    if (webView.getUrl().contains("share=share")||webView.getTitle().equals("\u8425\u9500\u52a9\u624b")) {
                        share_tv.setVisibility(View.VISIBLE);
                    } else {
                        share_tv.setVisibility(View.GONE);
                    }
                }
            }

            // Legacy single-file chooser callbacks
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                handle(valueCallback);

            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                handle(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {

                handle(valueCallback);

            }

            private void handle(ValueCallback<Uri> valueCallback) {
                // As with the array variant, an older pending callback is answered with null
                // before it is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = valueCallback;
                showDialog();
            }

            public void showDialog() {
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        // The picker is created once and reused. Its cancel listener is set again
                        // on every request, so dismissing it answers the pending callback with
                        // null.
                        if (ip == null) {
                            ip = new ImagePick(BridgeWebViewActivity.this);
                        }
                        ip.setCancel(new ImagePick.MyDismiss() {
                            @Override

                            public void dismiss() {
                                handleCallback(null);
                            }
                        });
                        ip.show();
                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("\u8bf7\u6388\u4e88\u6743\u9650,\u518d\u5c1d\u8bd5\u6253\u5f00");
                    }
                };
                // Only a granted result opens the picker; a denial shows a toast.
                PermissionsUtils.getInstance().chekPermissions(BridgeWebViewActivity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);

            }
        });




        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app; the URL is handed to an external viewer
                // through ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });



        // Each handler is looked up by the name the page uses when calling the bridge; none of
        // these handlers calls the CallBackFunction, so the page gets no reply.
        webView.registerHandler("shareArticleAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The Java literal "\\\\" is two backslashes, so every pair of backslashes is
                // removed before parsing; for example the text a\\b becomes ab.
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                h5ShareData = new Gson().fromJson(replace, H5ShareData.class);
                // The popup shares the current page address and title bar text; the parsed payload
                // is only stored in h5ShareData.
                showPopupWindow(imgUrl, name.getText().toString());
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
            }

        });
        webView.registerHandler("jFAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                Intent intent = new Intent(BridgeWebViewActivity.this, MyIntegralActivity.class);
                startActivity(intent);

            }

        });
        webView.registerHandler("orderRecords", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                h5ShareData = new Gson().fromJson(replace, H5ShareData.class);
                Intent intent = new Intent(BridgeWebViewActivity.this, PosByStagesActivity.class);
                // The payload's content field becomes the "recordId" extra for
                // PosByStagesActivity.
                intent.putExtra("recordId", h5ShareData.getContent());
                startActivity(intent);

            }

        });
        webView.registerHandler("toCert", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                Intent intent = new Intent(BridgeWebViewActivity.this, AuthIdCardActivity.class);
                // Opens the ID-card screen with an empty "authType" extra; the page's data is only
                // logged.
                intent.putExtra("authType", "");
                startActivity(intent);

            }

        });
        webView.registerHandler("toTrade", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                Intent intent = new Intent(BridgeWebViewActivity.this, PaymentInputActivity.class);
                // Opens the payment screen with the fixed type "NOCARD"; the payload is ignored.
                intent.putExtra("type", "NOCARD");
                startActivity(intent);

            }

        });
        webView.registerHandler("onLineSaruInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                h5ShareData = new Gson().fromJson(replace, H5ShareData.class);
                // An empty content or the value "0" does nothing. For example, "0" returns
                // quietly, while "1234" opens MaintainDetailsActivity with childSaruLruid "1234"
                // and type "7".
                if (TextUtils.isEmpty(h5ShareData.getContent())) {
                    return;
                }
                if (!h5ShareData.getContent().equals("0")) {
                    Intent intent = new Intent(BridgeWebViewActivity.this, MaintainDetailsActivity.class);
                    intent.putExtra("childSaruLruid", h5ShareData.getContent());
                    intent.putExtra("type", "7");
                    startActivity(intent);
                }
            }

        });

        webView.registerHandler("shareGoodsAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                h5ShareData = new Gson().fromJson(replace, H5ShareData.class);
                // checkApkExist checks for the package first; the payload's articleUrl becomes the
                // uin parameter of the chat URI.
                if (checkApkExist(BridgeWebViewActivity.this, "com.tencent.mobileqq")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + h5ShareData.getArticleUrl() + "&version=1")));
                } else {
                    Toast.makeText(BridgeWebViewActivity.this, "\u672c\u673a\u672a\u5b89\u88c5QQ\u5e94\u7528", Toast.LENGTH_SHORT).show();
                }

                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
            }

        });


        webView.registerHandler("wechatRedAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                WechatRedBagData wechatRedBag = new Gson().fromJson(replace, WechatRedBagData.class);
                IWXAPI api;

                // A new WeChat API instance is created on every call.
                api = WXAPIFactory.createWXAPI(BridgeWebViewActivity.this, "YOUR_WECHAT_APP_ID");
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = "http://www.qq.com";
                miniProgramObj.miniprogramType = 0;
                // The payload's tokenId becomes the mini program's userName and its articleUrl the
                // path; the fixed webpageUrl is the page used when the mini program cannot be
                // opened.
                miniProgramObj.userName = wechatRedBag.getTokenId();
                miniProgramObj.path = wechatRedBag.getArticleUrl();
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = wechatRedBag.getTitle();
                msg.description = wechatRedBag.getTitle();
                // The thumbnail download blocks, so it runs on a worker thread, and the request is
                // also sent from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap mbitmap = returnBitMap(wechatRedBag.getPictureLinking());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The thumbnail is attached only when the download produced a bitmap;
                        // otherwise the message goes out without thumbData. PNG ignores the
                        // quality value, so 100 has no effect.
                        if (mbitmap != null) {
                            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            msg.thumbData = stream.toByteArray();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The timestamp suffix gives each request its own transaction id.
                        req.transaction = buildTransaction("miniProgram");
                        req.message = msg;
                        // WXSceneSession sends the card to a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);

                    }
                }).start();

            }

        });


        webView.registerHandler("onLineHy", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                // The share passes scene argument 0, like the weixin button in showPopupWindow;
                // onLinePyq passes 1, like the pengyou button.
                data = data.replace("\\\\", "");
                final ShareData shareData = new Gson().fromJson(data, ShareData.class);
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    final String desc = shareData.getContent();
                    final String url = shareData.getArticleUrl();
                    final String Title = shareData.getTitle();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // returnBitMap returns null when the download fails, and that null is
                            // passed on to shareUrl unchanged.
                            Bitmap bitmap = returnBitMap(shareData.getPictureLinking());
                            WeChatShareUtil.weChatShareUtil.shareUrl(url, Title, bitmap, desc, 0);
                        }
                    }).start();


                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }

            }

        });

        webView.registerHandler("hlmAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                final ShareData shareData = new Gson().fromJson(data, ShareData.class);
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    final String desc = shareData.getContent();
                    final String url = shareData.getArticleUrl();
                    final String Title = shareData.getTitle();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the app icon as the thumbnail rather than downloading the
                            // payload's picture.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                            WeChatShareUtil.weChatShareUtil.shareUrl(url, Title, bitmap, desc, 0);
                        }
                    }).start();


                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }

            }

        });
        // Behaves the same as hlmAction: app icon thumbnail and scene 0.
        webView.registerHandler("letterShare", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                final ShareData shareData = new Gson().fromJson(data, ShareData.class);
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    final String desc = shareData.getContent();
                    final String url = shareData.getArticleUrl();
                    final String Title = shareData.getTitle();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                            WeChatShareUtil.weChatShareUtil.shareUrl(url, Title, bitmap, desc, 0);
                        }
                    }).start();


                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }

            }

        });

        webView.registerHandler("onLinePyq", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                data = data.replace("\\\\", "");
                final ShareData shareData = new Gson().fromJson(data, ShareData.class);
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    final String desc = shareData.getContent();
                    final String url = shareData.getArticleUrl();
                    final String Title = shareData.getTitle();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = returnBitMap(shareData.getPictureLinking());
                            // Scene 1 here, while the other handlers that download a picture pass
                            // 0.
                            WeChatShareUtil.weChatShareUtil.shareUrl(url, Title, bitmap, desc, 1);
                        }
                    }).start();


                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }

            }

        });
        // Same flow as onLineHy: downloaded picture and scene 0.
        webView.registerHandler("onLineZc", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                data = data.replace("\\\\", "");
                final ShareData shareData = new Gson().fromJson(data, ShareData.class);
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    final String desc = shareData.getContent();
                    final String url = shareData.getArticleUrl();
                    final String Title = shareData.getTitle();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = returnBitMap(shareData.getPictureLinking());
                            WeChatShareUtil.weChatShareUtil.shareUrl(url, Title, bitmap, desc, 0);
                        }
                    }).start();


                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }

            }

        });


        webView.registerHandler("onLineKefu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.e("BridgeWebViewActivity", "\u6307\u5b9aHandler\u63a5\u6536\u6765\u81eaweb\u7684\u6570\u636e\uff1a" + data);
                // Opens the customer-service screen with a fixed source; the page's data is only
                // logged.
                ConsultSource source = new ConsultSource("", "\u5728\u7ebf\u5ba2\u670d", "custom information string");
                Unicorn.openServiceActivity(BridgeWebViewActivity.this, "\u5728\u7ebf\u5ba2\u670d", source);

            }

        });
        webView.registerHandler("growUp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores the payload and opens the mission screen.
                startActivity(new Intent(BridgeWebViewActivity.this, MyMissionActivity.class));

            }

        });
        webView.registerHandler("hlmJJResubmit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                ShareData shareData = new Gson().fromJson(data, ShareData.class);
                Intent intent = new Intent(BridgeWebViewActivity.this, HlmStep1Activity.class);
                // Type "0", with childSaruLruid taken from the stored username. finish() removes
                // this page, so returning from HlmStep1Activity does not come back here.
                intent.putExtra("type", "0");
                intent.putExtra("companyType", shareData.getTitle());
                intent.putExtra("showFlag", shareData.getPictureLinking());
                intent.putExtra("childSaruLruid", "" + SPUtils.get(BridgeWebViewActivity.this, "username", "", "user_info"));
                startActivity(intent);
                finish();

            }

        });
        webView.registerHandler("XZJJResubmit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String replace = data.replace("\\\\", "");
                MyLog.d(replace);
                ShareData shareData = new Gson().fromJson(data, ShareData.class);
                Intent intent = new Intent(BridgeWebViewActivity.this, HlmStep1Activity.class);
                // Type "1", with childSaruLruid taken from the payload's content instead of the
                // stored username; this page is finished as well.
                intent.putExtra("type", "1");
                intent.putExtra("companyType", shareData.getTitle());
                intent.putExtra("showFlag", shareData.getPictureLinking());
                intent.putExtra("childSaruLruid", shareData.getContent());
                startActivity(intent);
                finish();

            }

        });


        WebSettings settings = webView.getSettings();
        // JavaScript has to be on for the bridge handlers above to be called at all.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Fall back to the cache when there is no network
        if (getNetWorkInfo(BridgeWebViewActivity.this) == -1) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, compatibility mode allows some http content on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Turns off file access for pages.
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);

        settings.setNeedInitialFocus(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

    }
    /**
     * A null or empty package name returns false without asking the package manager.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which maps
            // to false. GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept
            // their data.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        // The checks for the return button run in the same order as in onKeyDown, so both back
        // paths behave alike.
        switch (v.getId()) {
            case R.id.details_web_close:
                finish();
                break;
            case R.id.return_btn:
                // Pages on one fixed host finish at once; the group page asks for confirmation;
                // anything else steps back through history, or finishes when there is none.
                if (imgUrl.contains("i.eqxiu.com")) {
                    finish();
                } else if (imgUrl.contains("homePicCtr/agentWechat")) {
                    showAuth();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.share_tv:
                // The share title is the title bar text plus a fixed suffix.
                showPopupWindow(imgUrl, name.getText().toString() + "-\u661f\u8fb0\u94b1\u5305");
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The finish and showAuth branches fall through to super. By then the confirmation
            // popup is showing, so the back press that follows is ignored by onBackPressed.
            if (imgUrl.contains("i.eqxiu.com")) {
                finish();
            } else if (imgUrl.contains("homePicCtr/agentWechat")) {

                showAuth();
            } else if (webView.canGoBack()) {
                webView.goBack();
                // Returning true consumes the key, so the activity stays open while the page steps
                // back.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any successful result goes to the picker, which reports
        // the URI; any other result answers the pending chooser with null.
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

    private void handleCallback(Uri uri) {
        // Lollipop and later answer the array callback, older versions the single one. Each is
        // cleared after one answer, so a second call with nothing pending does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallbackArray != null) {
                if (uri != null) {
                    mFilePathCallbackArray.onReceiveValue(new Uri[]{uri});
                } else {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = null;
            }
        } else {
            if (mFilePathCallback != null) {
                if (uri != null) {
                    mFilePathCallback.onReceiveValue(uri);
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = null;
            }
        }

    }

    /**
     * Returns -1 when there is no network, 0 for mobile data and 1 for Wi-Fi.
     */
    public static int getNetWorkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the result is -1.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Types other than Wi-Fi and mobile, such as ethernet, also return -1, which puts
        // initView's cache-first branch into effect.
        return -1;
    }


    /**
     * Shows the share popup at the bottom of the screen.
     */
    private void showPopupWindow(final String shareUrl, final String shareName) {
        // A new popup is built on every call. The fourth constructor argument makes it focusable,
        // so it takes the back key and outside touches dismiss it.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_share, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // This background is replaced later by the rounded drawable.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        ImageView weixin = contentView.findViewById(R.id.iv_weixin);
        ImageView pengyou =  contentView.findViewById(R.id.iv_weixin_pengyou);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    StringBuilder sb = null;
                    // The stored name is masked by putting "*" at index 1; for example "ABC"
                    // becomes "A*C", and a one-character "A" becomes "A*" because the end index is
                    // clamped.
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        sb = new StringBuilder(userData.getSaruChief());
                        sb.replace(1, 2, "*");
                    }
                    String tel = SPUtils.get(BridgeWebViewActivity.this, "username", "", "user_info").toString();
                    // Masks the middle four of eleven consecutive digits; for example 13812345678
                    // becomes 138****5678. Strings without such a run stay unchanged.
                    tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    // When a name exists, the masked name replaces the masked phone in the invite
                    // text.
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        tel = sb.toString();
                    }
                    String s = shareUrl;
                    // The first matching condition picks a fixed title and description, so the
                    // order of these checks matters.
                    if (imgUrl.contains("h5.clewm.net")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, "\u661f\u8fb0\u94b1\u5305\u4ea7\u54c1\u6307\u5357", bitmap, "\u4ea7\u54c1\u4ecb\u7ecd\u3001\u64cd\u4f5c\u6559\u7a0b\u3001\u653f\u7b56\u89e3\u8bfb\uff0c\u5e94\u6709\u5c3d\u6709", 0);
                    }else if (imgUrl.contains("huilaimi/tutorial")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, "\u5546\u6237\u8fdb\u4ef6\u51c6\u5907", bitmap, "\u5929\u76ca\u901a\u5c0f\u5fae\u3001\u4f01\u4e1a\u5546\u6237\u8fdb\u4ef6\uff0c\u90fd\u9700\u8981\u51c6\u5907\u54ea\u4e9b\u8d44\u6599\u5462\uff1f\u5feb\u6765\u770b\u770b\u5427", 0);
                    } else if (name1.equals("\u8425\u9500\u8bfe\u5802")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, "\u661f\u8fb0\u94b1\u5305\u8425\u9500\u8bfe\u5802", bitmap, "\u6559\u4f60\u9ad8\u6548\u62d3\u5c55\u65b0\u5546\u6237\uff0c\u83b7\u53d6\u65b0\u5546\u6237\u5165\u9a7b\u5956\u52b1\u3002", 0);
                    } else {
                        // The default invite text is built from the masked name or phone plus the
                        // app name.
                        String zz = "\u60a8\u7684\u597d\u53cb" + tel + "\u9080\u8bf7\u60a8\u4f7f\u7528" + getResources().getString(R.string.app_name);
                        String title = shareName;
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, title, bitmap, zz, 0);
                    }

                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u5fae\u4fe1");
                }
            }
        });
        pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (WeChatShareUtil.getInstance(BridgeWebViewActivity.this).isSupportWX()) {
                    StringBuilder sb = null;
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        sb = new StringBuilder(userData.getSaruChief());
                        sb.replace(1, 2, "*");
                    }
                    String tel = SPUtils.get(BridgeWebViewActivity.this, "username", "", "user_info").toString();
                    tel = tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    if (!TextUtils.isEmpty(userData.getSaruChief())) {
                        tel = sb.toString();
                    }
                    String s = shareUrl;
                    if (imgUrl.contains("h5.clewm.net")) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, "\u661f\u8fb0\u94b1\u5305\u4ea7\u54c1\u6307\u5357", bitmap, "\u4ea7\u54c1\u4ecb\u7ecd\u3001\u64cd\u4f5c\u6559\u7a0b\u3001\u653f\u7b56\u89e3\u8bfb\uff0c\u5e94\u6709\u5c3d\u6709", 1);
                    }  else if (imgUrl.contains("huilaimi/tutorial")){
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, "\u5546\u6237\u8fdb\u4ef6\u51c6\u5907", bitmap, "\u5929\u76ca\u901a\u5c0f\u5fae\u3001\u4f01\u4e1a\u5546\u6237\u8fdb\u4ef6\uff0c\u90fd\u9700\u8981\u51c6\u5907\u54ea\u4e9b\u8d44\u6599\u5462\uff1f\u5feb\u6765\u770b\u770b\u5427", 1);
                    } else {
                        String zz = "\u60a8\u7684\u597d\u53cb" + tel + "\u9080\u8bf7\u60a8\u4f7f\u7528" + getResources().getString(R.string.app_name);
                        String title = shareName;
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                        WeChatShareUtil.weChatShareUtil.shareUrl(s, title, bitmap, zz, 1);
                    }

                } else {
                    Utils.showNormalToast("\u624b\u673a\u4e0a\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301\u5206\u4eab\u5230\u670b\u53cb\u5708");
                }
            }
        });
        Button fenxiang_btn_cancle = contentView.findViewById(R.id.fenxiang_btn_cancle);
        fenxiang_btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(android.view.View v) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setTouchable(true);

        // The window stays dimmed to 0.7 until the dismiss listener restores full opacity.
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        mPopWindow.setTouchInterceptor(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                Log.i("PopupTouch", "onTouch : ");
                // Returning false lets every touch go on to the popup normally; the interceptor
                // only logs.
                return false;
            }
        });

        // Replaces the earlier plain background with the rounded drawable before the popup is
        // shown.
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
        View rootView = getWindow().getDecorView();

        // Anchored to the decor view, so the popup sits at the bottom of the whole screen.
        mPopWindow.showAtLocation(rootView,
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * Downloads an image, returning null on failure.
     */
    public static Bitmap returnBitMap(String imageUrl) {

        URL url;
        Bitmap bitmap = null;
        // This method blocks on the network and must run off the main thread. Any IOException,
        // including a malformed URL, leaves the bitmap null; a response that does not decode also
        // gives null.
        try {
            Log.d("FileUtil", imageUrl);
            url = new URL(imageUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {

        }
        return bitmap;
    }

    public void url2bitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL picUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
            InputStream in = null;
            // getContentLength connects implicitly. When the server sends no length it returns -1,
            // the BufferedInputStream constructor then throws, and the catch shows the failure
            // toast.
            int length = conn.getContentLength();
            conn.connect();
            in = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in, length);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            in.close();
            // Only a decoded bitmap is saved; a null decode ends quietly with no toast.
            if (bitmap != null) {
                save2Album(bitmap);
            }
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BridgeWebViewActivity.this, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    private void save2Album(Bitmap bitmap) {
        // mkdir creates only this one level under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "aaa");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the last path segment of the image URL, so "…/img/a.jpg" becomes
        // "a.jpg". The bitmap is always written as JPEG, whatever that extension says.
        String[] split = mPicUrl.split("/");
        String s = split[split.length - 1];
        File picFile = new File(dir, s);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(picFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // onSaveSuccess runs only after the stream has been closed, so the scanner sees the
            // complete file.
            onSaveSuccess(picFile);
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BridgeWebViewActivity.this, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    private void onSaveSuccess(final File file) {
        // The scanner broadcast makes the file visible to gallery apps; the toast needs the UI
        // thread because this is reached from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file));
                sendBroadcast(intent);
                Toast.makeText(BridgeWebViewActivity.this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean savePicture(String wxPic) {
        // Strip the data-URI prefix before decoding
        String base64 = wxPic.substring(wxPic.indexOf(",")+1,wxPic.length());
        String path = Environment.getExternalStorageDirectory()+File.separator
                +Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
        // Each save gets a new name from the current time in milliseconds, under the camera folder
        // in DCIM.
        File dirFile = new File(path,System.currentTimeMillis()+".png");
        String fileName = dirFile.toString();
        byte[] buffer = null;
        buffer = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        for(int i=0;i<buffer.length;++i){
            if(buffer[i]<0){
                buffer[i]+=256;
            }
        }
        try {
            OutputStream out = new FileOutputStream(fileName);
            out.write(buffer);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally{
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(dirFile));
            sendBroadcast(intent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BridgeWebViewActivity.this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return true;
    }


    // Confirmation popup shown before leaving the WeChat group page
    private void showAuth() {
        // Two choices: one leaves the page by stepping back (or finishing when there is no
        // history), the other just closes the popup.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_wechat_close, null);
        mPopWindow1 = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);
        TextView yijiaqun = contentView.findViewById(R.id.wechat_yijiaqun);
        TextView jiaqun = contentView.findViewById(R.id.wechat_jiaqun);
        yijiaqun.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                // Dismissing before goBack restores the window alpha through the dismiss listener;
                // the finish branch leaves the popup to go away with the activity.
                if (webView.canGoBack()) {
                    mPopWindow1.dismiss();
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        jiaqun.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
                mPopWindow1.dismiss();
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss this popup and it takes no focus, so only its two buttons
        // close it.
        mPopWindow1.setOutsideTouchable(false);
        mPopWindow1.setFocusable(false);
        mPopWindow1.setTouchable(true);

        backgroundAlpha(0.7f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        mPopWindow1.setTouchInterceptor(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {

                return false;
            }
        });

        android.view.View rootView = getWindow().getDecorView();

        // Centred on the screen and shifted 150 pixels up.
        mPopWindow1.showAtLocation(rootView, Gravity.CENTER, 0, -150);
    }

    /**
     * Sets the alpha of the activity window.
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 0.7 dims it while a popup shows and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the confirmation popup shows, every touch to the activity window is dropped; the
        // popup is its own window and still gets its touches.
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The back press is swallowed while the confirmation popup is open, so only its buttons
        // can close it.
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer to the same PermissionsUtils instance that issued
        // chekPermissions.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private static String buildTransaction(final String type) {

        // Gives the type followed by the current milliseconds, for example "miniProgram" plus the
        // time; a null type gives only the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    private void saveCurrentImage(Bitmap bitmap, String mPicUrl) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyymmddhhmmss");
        Date date = new Date(System.currentTimeMillis());
        sdf.format(date);
        // The image URL is appended as a path under the app's private files folder. The parent
        // folders are created first, and the result is kept in the file field for the handler.
        file = new File(getFilesDir() + "/" + mPicUrl);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The bitmap is written as PNG over any earlier content, because FileOutputStream
            // truncates the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Notifies the media scanner once a long-pressed image has been saved
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == saveSuccessCode) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Reads the file field that the worker set before sending the message, then tells
                // the media scanner about it.
                uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                Utils.showNormalToast("\u4fdd\u5b58\u6210\u529f");

            }
        }
    };
}
