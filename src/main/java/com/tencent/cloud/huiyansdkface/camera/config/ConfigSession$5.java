package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.config.model.PictureFormat;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

final class ConfigSession$5 implements ParameterApplier {
    final ConfigSession session;
    final CaptureConfig captureConfig;

    ConfigSession$5(ConfigSession session, CaptureConfig config) {
        this.session = session;
        this.captureConfig = config;
    }

    /**
     * Applies the fps range only when both bounds are zero or more. A missing entry or any
     * negative bound keeps the current range.
     */
    @Override
    public final void apply(Camera.Parameters parameters) {
        Log2.debug("V1SingParaOperator", "start config fps.");
        PictureFormat pictureFormat = (PictureFormat) captureConfig.values.get(CaptureConfig.ConfigKey.FPS);
        if (pictureFormat != null && pictureFormat.min >= 0 && pictureFormat.max >= 0) {
            parameters.setPreviewFpsRange(pictureFormat.min, pictureFormat.max);
        }
    }
}
