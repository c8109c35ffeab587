/*
 * Feature that edits Camera.Parameters in place before the caller commits them.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.Feature;

public interface ParameterApplier extends Feature {
    void apply(Camera.Parameters parameters);
}
