/*
 * An immutable holder of one format int, the element type CameraConfig.formatSelector picks from.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.value;

/**
 * A picture format constant of android.graphics.ImageFormat.
 */
public final class PictureFormat {
    public final int format;

    public PictureFormat(int format) {
        this.format = format;
    }
}
