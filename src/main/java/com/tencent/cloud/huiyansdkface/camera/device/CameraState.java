/*
 * Holds the zoom ratio of an opened camera, which stays -1 until a value is set.
 */
package com.tencent.cloud.huiyansdkface.camera.device;

/**
 * State of an opened camera; zoom is the ratio of the current zoom to the maximum.
 */
public class CameraState {
    public float zoom = -1f;

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
