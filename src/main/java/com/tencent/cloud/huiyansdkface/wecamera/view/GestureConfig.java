package com.tencent.cloud.huiyansdkface.wecamera.view;

/**
 * Gestures on the preview view.
 */
public final class GestureConfig {
}
