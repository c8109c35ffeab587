// Stand-in for the NIM transport's request callback (Qiyu customer-service SDK): one result per request.
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
