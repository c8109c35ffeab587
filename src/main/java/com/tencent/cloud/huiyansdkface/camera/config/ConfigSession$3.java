package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

final class ConfigSession$3 implements ParameterApplier {
    final ConfigSession session;
    final  CaptureConfig captureConfig;

    ConfigSession$3(ConfigSession session, CaptureConfig config) {
        this.session = session;
        this.captureConfig = config;
    }

    /**
     * Takes the size from getPreviewSize rather than the values map. With no size, the current
     * preview size is kept.
     */
    @Override
    public final void apply(Camera.Parameters parameters) {
        Log2.debug("V1SingParaOperator", "start config previewSize.");
        SizeOption previewSize = captureConfig.getPreviewSize();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
    }
}
