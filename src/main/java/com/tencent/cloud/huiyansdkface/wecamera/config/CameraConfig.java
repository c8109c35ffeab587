/*
 * A mutable settings holder with public fields for opening a camera. Each Selector picks one value
 * from the options a device lists, alongside the feature list, focus controller and zoom level.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config;

import com.tencent.cloud.huiyansdkface.wecamera.config.value.PictureFormat;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.SizeOption;

import java.util.ArrayList;
import java.util.List;

/**
 * How a camera picks its settings; a null selector keeps the device's own value.
 */
public final class CameraConfig {
    public Selector<SizeOption> previewSizes;
    public Selector<SizeOption> pictureSizes;
    public Selector<SizeOption> videoSizes;
    public Selector<String> flashModes;
    public Selector<String> focusModes;
    public Selector<PictureFormat> formatSelector;
    /**
     * Starts as an empty ArrayList, so it is never null unless a caller assigns null.
     */
    public List<Feature> features = new ArrayList<>();
    public FocusController focusController;
    public float zoomLevel = -1f;
}
