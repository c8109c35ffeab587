/*
 * Reply channel to the page; the string given here reaches the page's callback for that call.
 */
package com.prinerel.amh.bridge;

/**
 * 把处理结果回传给 H5 的回调
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
