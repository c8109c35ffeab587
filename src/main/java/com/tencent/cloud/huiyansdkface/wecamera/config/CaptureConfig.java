/*
 * An immutable pair of the preview size and focus mode a camera runs with; CameraCallback.onFrame
 * and onRender receive it with each frame.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config;

import com.tencent.cloud.huiyansdkface.wecamera.config.value.SizeOption;

/**
 * The settings a started camera runs with.
 */
public final class CaptureConfig {
    public final SizeOption previewSize;
    public final String focusMode;

    public CaptureConfig(SizeOption previewSize, String focusMode) {
        this.previewSize = previewSize;
        this.focusMode = focusMode;
    }
}
