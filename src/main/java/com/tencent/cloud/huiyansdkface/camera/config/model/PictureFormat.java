/*
 * Immutable pair of minimum and maximum, compared end by end against the device's supported fps
 * ranges.
 */
package com.tencent.cloud.huiyansdkface.camera.config.model;

/**
 * A preview fps range, in the units of Camera.Parameters (fps x 1000).
 */
public final class PictureFormat {
    public final int min;
    public final int max;

    public PictureFormat(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
