/*
 * Generic event callback typed by its event class; the implementation itself supplies the Handler,
 * or null, through getUIHandler.
 */
package com.newland.mtype.event;

import android.os.Handler;

/**
 * 设备事件监听. getUIHandler 不为空时事件在该 Handler 的线程上送达, 并作为第二个参数传入.
 */
public interface DeviceEventListener<T> {

    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
