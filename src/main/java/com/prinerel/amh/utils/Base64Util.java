/*
 * Fetches an image over HTTP into a Bitmap, and encodes bytes as single-line Base64.
 */
package com.prinerel.amh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载 / Base64 编码
 */
public class Base64Util {

    // 阻塞下载，须在子线程调用；失败返回 null
    public static Bitmap getHttpBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 20 s between reads before throwing, which is then
            // caught and returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream also returns null when the bytes are not an image. A null result
            // therefore means either a network failure or an undecodable body.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            MyLog.e("getHttpBitmap: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Gives the same output as Base64.encodeBytes: standard alphabet, with no line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
