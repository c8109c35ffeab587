/*
 * Immutable pair of width and height, matched by value against the camera's supported sizes.
 */
package com.tencent.cloud.huiyansdkface.camera.config.model;

public final class SizeOption {
    public final int width;
    public final int height;

    public SizeOption(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
