package com.tencent.cloud.huiyansdkface.wecamera.config;

/**
 * Drives focusing of a started camera.
 */
public interface FocusController {
}
