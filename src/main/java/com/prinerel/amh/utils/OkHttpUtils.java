/*
 * Sends form-encoded POST requests through one shared OkHttp client and delivers every outcome on
 * the main thread. Each call posts onLoadingBefore, enqueues the request, then posts exactly one
 * of onSuccess, onError or onFailure. The only exception is an unbuildable request, which gets
 * onFailure alone. The single instance and its client are created lazily and shared by all
 * callers.
 */
package com.prinerel.amh.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST，回调全部切回主线程
 */
public class OkHttpUtils {

    /**
     * volatile is required so the double-checked lock in getInstance never hands out a partly
     * built object.
     */
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // Connect waits up to 30 s; reads and writes wait up to 60 s each before onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void PostWithFormData(String url, Map<String, String> params, final MyCallBacks callBacks, final String tag) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // 加密失败时值为 null，FormBody 不接受 null
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // Request building throws IllegalArgumentException for a malformed URL, e.g. one with no
        // scheme. That path reports onFailure with a null request and skips onLoadingBefore.
        final Request request;
        try {
            request = new Request.Builder().url(url).post(builder.build()).build();
        } catch (final IllegalArgumentException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBacks.onFailure(null, e);
                }
            });
            return;
        }
        // Posted before enqueue on the same handler, so onLoadingBefore always runs before the
        // result callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBacks.onLoadingBefore(request);
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBacks.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // A non-2xx response is closed before it is handed over, so onError can read the
                // status code and headers but not the body.
                if (!response.isSuccessful()) {
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBacks.onError(response);
                        }
                    });
                    return;
                }
                final String body;
                try {
                    // The body is read here, on OkHttp's background thread, because string()
                    // blocks; string() also releases the response.
                    body = response.body().string();
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBacks.onFailure(request, e);
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller's tag is echoed back, so one callback object can tell its
                        // requests apart.
                        callBacks.onSuccess(body, tag);
                    }
                });
            }
        });
    }
}
