package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

final class ConfigSession$1 implements ParameterApplier {
    final ConfigSession session;
    final CaptureConfig captureConfig;

    ConfigSession$1(ConfigSession session, CaptureConfig config) {
        this.session = session;
        this.captureConfig = config;
    }

    /**
     * Sets the focus mode from the FOCUS_MODE entry. A null entry keeps the camera's current focus
     * mode.
     */
    @Override
    public final void apply(Camera.Parameters parameters) {
        Log2.debug("V1SingParaOperator", "start config focus mode.");
        String str = (String) captureConfig.values.get(CaptureConfig.ConfigKey.FOCUS_MODE);
        if (str != null) {
            parameters.setFocusMode(str);
        }
    }
}
