/*
 * Main-thread callbacks for OkHttpUtils form posts; onError receives a response that is already
 * closed.
 */
package com.prinerel.amh.utils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpUtils 的请求回调，全部在主线程调用
 */
public interface MyCallBacks {

    void onLoadingBefore(Request request);

    void onSuccess(String result, String tag);

    void onError(Response response);

    void onFailure(Request request, Exception e);
}
