/*
 * An immutable snapshot of a started camera, handed to CameraCallback.onStart, onFrame and onStop.
 * It extends the camera.device class of the same simple name, so code using both must qualify one
 * of them.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;

/**
 * A started camera: its device, facing and sensor orientation.
 */
public final class CameraState extends com.tencent.cloud.huiyansdkface.camera.device.CameraState {
    public final Camera camera;
    public final Facing facing;
    public final int orientation;

    public CameraState(Camera camera, Facing facing, int orientation) {
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }
}
