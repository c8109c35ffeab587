/*
 * A plain holder of the camera settings a caller asks for; CameraConfigBuilder keeps only the ones
 * the device supports.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import com.tencent.cloud.huiyansdkface.camera.config.model.PictureFormat;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings asked for; null or negative values leave the device's own.
 */
public final class CameraConfig {
    public List<Feature> features = new ArrayList<>();
    public SizeOption previewSize;
    public SizeOption pictureSize;
    public String focusMode;
    public String flashMode;
    public PictureFormat fps;
    /**
     * -1 means no zoom is requested; a value of 0 or more is multiplied by the device's maximum
     * zoom index, so 1 asks for full zoom.
     */
    public float zoomLevel = -1f;
}
