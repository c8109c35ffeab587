package com.tencent.cloud.huiyansdkface.camera.config;

import com.tencent.cloud.huiyansdkface.camera.config.CameraConfig;
import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;

/**
 * Pairs the config being applied with the request it was built from.
 */
public final class ConfigSession {
    CaptureConfig config;
    CameraConfig request;

    public ConfigSession(CaptureConfig config, CameraConfig request) {
        this.config = config;
        this.request = request;
    }
}
