package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

final class ConfigSession$4 implements ParameterApplier {
    final ConfigSession session;
    final CaptureConfig captureConfig;
    ConfigSession$4(ConfigSession configSession, CaptureConfig captureConfig) {
        this.session = configSession;
        this.captureConfig = captureConfig;
    }

    /**
     * Sets the picture size from the PICTURE_SIZE entry. A missing entry keeps the camera's
     * current picture size unchanged.
     */
    @Override
    public final void apply(Camera.Parameters parameters) {
        Log2.debug("V1SingParaOperator", "start config pictureSize.");
        SizeOption sizeOption = (SizeOption) captureConfig.values.get(CaptureConfig.ConfigKey.PICTURE_SIZE);
        if (sizeOption != null) {
            parameters.setPictureSize(sizeOption.width, sizeOption.height);
        }
    }
}
