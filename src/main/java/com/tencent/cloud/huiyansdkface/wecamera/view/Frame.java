package com.tencent.cloud.huiyansdkface.wecamera.view;

/**
 * A rendered preview frame.
 */
public final class Frame {
}
