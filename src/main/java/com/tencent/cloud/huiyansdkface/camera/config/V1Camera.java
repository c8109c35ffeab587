/*
 * Wraps an opened Camera instance so that other camera classes, such as CameraConfigBuilder, can
 * read its parameters.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

/**
 * An opened device of the android.hardware.Camera API.
 */
public final class V1Camera {
    public final Camera camera;

    public V1Camera(Camera camera) {
        this.camera = camera;
    }
}
