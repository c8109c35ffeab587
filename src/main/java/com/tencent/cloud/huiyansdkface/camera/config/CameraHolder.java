/*
 * Wraps a Camera reference in a package-visible field for config code.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

public final class CameraHolder {
    Camera camera;

    public CameraHolder(Camera camera) {
        this.camera = camera;
    }
}
