package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

final class ConfigSession$2 implements ParameterApplier {
    final ConfigSession session;
    final CaptureConfig captureConfig;

    ConfigSession$2(ConfigSession session, CaptureConfig config) {
        this.session = session;
        this.captureConfig = config;
    }

    /**
     * Sets the flash mode from the FLASH_MODE entry. A null entry keeps the camera's current flash
     * mode.
     */
    @Override
    public final void apply(Camera.Parameters parameters) {
        Log2.debug("V1SingParaOperator", "start config flash mode.");
        String str = (String) captureConfig.values.get(CaptureConfig.ConfigKey.FLASH_MODE);
        if (str != null) {
            parameters.setFlashMode(str);
        }
    }
}
