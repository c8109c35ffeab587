/*
 * Shares a web page link to WeChat through one process-wide IWXAPI instance. getInstance creates
 * that instance lazily, and the constructor registers it with the app id once. Callers can check
 * isSupportWX first, then call shareUrl, which wraps the url, title, description and an optional
 * thumbnail into one media message and sends it to either the chat scene or the timeline scene.
 */
package com.prinerel.amh.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享网页（会话 / 朋友圈）
 */
public class WeChatShareUtil {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;
    public static WeChatShareUtil weChatShareUtil;
    private final IWXAPI api;

    private WeChatShareUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. The application
     * context is kept instead of the passed one, so the singleton never holds on to an Activity.
     */
    public static synchronized WeChatShareUtil getInstance(Context context) {
        if (weChatShareUtil == null) {
            weChatShareUtil = new WeChatShareUtil(context.getApplicationContext());
        }
        return weChatShareUtil;
    }

    // 已安装且版本支持分享到朋友圈
    public boolean isSupportWX() {
        // Both conditions must hold: WeChat is installed and its supported API level reaches the
        // timeline threshold. If WeChat is absent, the result is false.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    // scene：0 会话，1 朋友圈；thumb 可为 null
    public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // The thumbnail is always scaled to 150x150 whatever its aspect ratio, then compressed
            // to JPEG at quality 85, and those bytes become thumbData.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            msg.thumbData = baos.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current time to the transaction gives each request its own id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline. Any other value, including 0, goes to the chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
