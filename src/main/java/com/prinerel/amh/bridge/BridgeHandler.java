/*
 * Named handler a page calls; data is the string the page sent, and function carries the reply
 * back.
 */
package com.prinerel.amh.bridge;

/**
 * H5 调用原生的处理器，在主线程执行
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
