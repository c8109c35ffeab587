/*
 * Shows an HTML string from the launching intent's "html_val" extra in a WebView, with a title
 * bar, a progress bar and close/back controls. The page can call startPoliceFaceAuth on the object
 * exposed as "jsInjectedObj", passing DES-encrypted JSON that holds identity and app settings.
 * That method decrypts it, fills FaceDetectionSettings and starts the face-auth SDK. The SDK's
 * success or failure callback builds a result map, encrypts it with the same key, and on the UI
 * thread passes it back by calling the page's JavaScript function showFaceAuthResult. onCreate
 * configures the WebView and registers the interface, and onDestroy tears the WebView down.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.IBaseJsInterfaceImpl;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.SecurityUtils;
import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.sdkmanage.result.FaceAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.FaceDetectionSettings;
import com.prinerel.facewill.utils.EncryptUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TestWebActivity extends Activity {
    private WebView mWebView;
    private ImageView backView;
    private TextView closeTv, tvTitle;
    private ProgressBar proBar;
    private ProgressDialog dialog;
    private long startTime = 0; // 启动时间
    private IBaseJsInterfaceImpl baseJsInterfaceImpl;
    /**
     * One key serves both directions: it decrypts the request the page sends and encrypts the
     * result sent back, so the page must use the same key for both.
     */
    private static String SECRET_KEY_3DES = "amhH5FaceAuthDesKey00001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.selrelia_web_activity);
        startTime = new Date().getTime();
        Bundle extras;
        // If reading the extras throws, the activity closes before any view is set up.
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        String html_val = extras.getString("html_val");
        // Must run before the settings below, because it assigns mWebView.
        initView();
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over the WebView's current default instead of setting
        // an absolute value.
        mWebSettings.setMinimumFontSize(mWebSettings.getMinimumFontSize() + 8);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows the bar and sets its level, so
                // each new load makes it visible again.
                if (newProgress == 100) {
                    proBar.setVisibility(View.GONE);
                } else {
                    proBar.setVisibility(View.VISIBLE);
                    proBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Shows at most 10 characters: a title of 10 or fewer is shown whole, a longer one
                // is cut, e.g. "Verification Page" (17 chars) becomes "Verificati".
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText("");
                } else if (title.length() < 11) {
                    tvTitle.setText(title);
                } else {
                    String content = title.substring(0, 10);
                    tvTitle.setText(content);
                }
                super.onReceivedTitle(view, title);
            }
        });
        try {
            // With a null base URL, the page comes only from the string; a failure is printed and
            // the activity stays open on an empty page.
            mWebView.loadDataWithBaseURL(null, html_val, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Methods marked @JavascriptInterface on this subclass can be called by the page once it
        // is registered below.
        baseJsInterfaceImpl = new IBaseJsInterfaceImpl(mWebView) {
            @JavascriptInterface
            @Override
            public void showFaceAuthResult(String resultValue) {
                // toJSONString turns the value into a quoted, escaped JS string literal; every %
                // becomes %25 so it survives the URL decoding of javascript: URLs, e.g. a%b is
                // sent as "a%25b" and the page receives a%b.
                String argument = JSON.toJSONString(resultValue).replace("%", "%25");
                // loadUrl touches the WebView, so the SDK callbacks below reach this method
                // through runOnUiThread.
                mWebView.loadUrl("javascript:showFaceAuthResult(" + argument + ")");
            }

            @JavascriptInterface
            public void startPoliceFaceAuth(String idnameValue) {
                // The decrypted text must be a JSON object with the keys read further down; "env"
                // is parsed as an integer.
                String decode = SecurityUtils.DESDecrypt(idnameValue, SECRET_KEY_3DES);
                Map<String, Object> mapTypes = JSONObject.parseObject(decode);
                // Logs only the key names, not their values.
                MyLog.d("返回值：" + mapTypes.keySet().toString());
                ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult> resultCallback = new ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult>() {
                    @Override
                    public void onSuccess(FaceAuthSuccessResult faceAuthSuccessResult) {
                        /*
                         * 人脸识别――成功回调处理
                         * 参数：
                         * FaceAuthSuccessResult faceAuthSuccessResult： 人脸识别成功信息
                         */
                        MyLog.d("成功回调：" + faceAuthSuccessResult.getOrderNo());
                        // isSuccess is the string "true", not a boolean; the page reads it
                        // alongside the two order numbers.
                        final Map<String, String> resultMap = new HashMap<>();
                        resultMap.put("isSuccess", "true");
                        resultMap.put("orderNo", faceAuthSuccessResult.getOrderNo());
                        resultMap.put("realmeOrderNo", faceAuthSuccessResult.getRealmeOrderNo());
                        // The result is encrypted with the same key before it goes back, so the
                        // page decrypts it the same way it encrypted the request.
                        final String ecodeParam = SecurityUtils.DESEncrypt(JSON.toJSONString(resultMap), SECRET_KEY_3DES);
                        Log.i("FaceAuth", "success:" + faceAuthSuccessResult.toString());
                        // Posted to the UI thread so the WebView call happens there, whatever
                        // thread the SDK uses for the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baseJsInterfaceImpl.showFaceAuthResult(ecodeParam);
                            }
                        });
                    }

                    @Override
                    public void onFaile(FaceAuthFailResult faceAuthFailResult) {
                        /*
                         * 人脸识别失败回调处理
                         * 参数：FaceAuthFailResult faceAuthFailResult：人脸识别失败信息
                         */
                        MyLog.d("失败回调：" + faceAuthFailResult.toString());
                        // Values are Objects because code, desc and reason go in as their own
                        // types; isSuccess is the string "false".
                        final Map<String, Object> faeilMap = new HashMap<>();
                        faeilMap.put("isSuccess", "false");
                        faeilMap.put("code", faceAuthFailResult.getCode());
                        faeilMap.put("desc", faceAuthFailResult.getDesc());
                        faeilMap.put("reason", faceAuthFailResult.getReason());
                        Log.i("FaceAuth", "fail:" + faceAuthFailResult.toString());
                        final String faileEcode = SecurityUtils.DESEncrypt(JSON.toJSONString(faeilMap), SECRET_KEY_3DES);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baseJsInterfaceImpl.showFaceAuthResult(faileEcode);
                            }
                        });
                    }
                };
                FaceDetectionSettings faceDetectionSettings = new FaceDetectionSettings();
                String idName = (String) mapTypes.get("idName");
                String idNo = (String) mapTypes.get("idNo");
                String userId = (String) mapTypes.get("userId");
                String orderId = (String) mapTypes.get("orderId");
                String sysNo = (String) mapTypes.get("sysNo");
                String appId = (String) mapTypes.get("appId");
                String appKey = (String) mapTypes.get("appKey");
                String appToken = (String) mapTypes.get("appToken");
                String licence = (String) mapTypes.get("licence");
                String envType = (String) mapTypes.get("env");
                faceDetectionSettings.setIdName(idName);                        //姓名
                faceDetectionSettings.setIdNo(idNo);                       //身份证号
                faceDetectionSettings.setUserId(userId);                         //用户id
                faceDetectionSettings.setOrderId(orderId);             //订单号
                faceDetectionSettings.setSysNo(sysNo);                       //接入方编号
                faceDetectionSettings.setAppId(appId);
                faceDetectionSettings.setAppKey(appKey);              //接入方密钥
                faceDetectionSettings.setAppToken(appToken);
                faceDetectionSettings.setLicence(licence);
                // "env" must be a numeric string, e.g. "1" gives 1; a non-numeric or missing value
                // throws NumberFormatException here, and the SDK is not started.
                faceDetectionSettings.setEnvType(Integer.parseInt(envType));          //环境类型

                // appKey, appToken and licence are masked as *** in this log line.
                MyLog.d("人脸识别数据,appid:" + faceDetectionSettings.getAppId()
                        + ",appkey:" + "***"
                        + ",apptoken:" + "***"
                        + ",idname:" + faceDetectionSettings.getIdName()
                        + ",idno:" + faceDetectionSettings.getIdNo()
                        + ",licence:" + "***"
                        + ",orderid:" + faceDetectionSettings.getOrderId()
                        + ",sysno:" + faceDetectionSettings.getSysNo()
                        + ",userid:" + faceDetectionSettings.getUserId()
                        + ",envtype:" + faceDetectionSettings.getEnvType());

                /*
                 * 启动人脸识别SDK
                 */
                RealMeFaceAuthManager.startFaceAuthSdk(TestWebActivity.this, false, faceDetectionSettings, resultCallback);

            }

        };
        // The page reaches the interface as jsInjectedObj; the result path goes through the same
        // instance via baseJsInterfaceImpl.
        mWebView.addJavascriptInterface(baseJsInterfaceImpl, "jsInjectedObj");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load instead of continuing.
            handler.cancel();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            proBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Makes sure the WebView is visible once a page has finished, and hides the bar.
            mWebView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        	super.onReceivedError(view, request, error);
            // Hides the bar on a load error, so it does not stay visible when onPageFinished is
            // not reached.
            proBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, inside this activity.
            return false;
        }
    }

    /**
     * 获取随机订单号
     */
    public String getRandomOrderId() {
        // Hashes the current time in milliseconds and keeps the characters from index 20 on; a
        // 32-character digest leaves its last 12.
        String orderId = EncryptUtil.md5Byte32("" + System.currentTimeMillis()).substring(20);
        return orderId;
    }

    /**
     * 返回按钮
     */
    private void goBack() {
        // Close, back icon and hardware back all end here, so the caller always gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Looks up the views and wires both the close text and the back icon to goBack.
     */
    private void initView() {//初始化控件
        backView = (ImageView) findViewById(R.id.backView);
        mWebView = (WebView) findViewById(R.id.wv_h_common_web);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        closeTv = (TextView) findViewById(R.id.tv_h_common_close);
        proBar = (ProgressBar) findViewById(R.id.pb_h_common_bar);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the activity instead of going back through WebView history.
        goBack();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; any Throwable from destroy is ignored, and the
        // field is cleared so the destroyed WebView is not reused.
        if (mWebView != null) {
            mWebView.removeAllViews();
        	try {
				mWebView.destroy();
			} catch (Throwable e) {
			}
        	mWebView = null;
        }

    }
}
