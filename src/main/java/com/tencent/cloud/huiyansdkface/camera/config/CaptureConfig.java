/*
 * Collects camera values keyed by ConfigKey in an EnumMap, with fluent setters that each store one
 * value and return this. Only keys that were set are present, so getPreviewSize returns null when
 * no preview size was stored.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import com.tencent.cloud.huiyansdkface.camera.config.model.PictureFormat;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;

import java.util.EnumMap;
import java.util.Map;

/**
 * The values set on (or read back from) the device.
 */
public final class CaptureConfig {
    public enum ConfigKey { ZOOM, ZOOM_RATIO, FOCUS_MODE, FLASH_MODE, PREVIEW_SIZE, PICTURE_SIZE, FPS }

    /**
     * Values are stored as Object, so a reader must cast to the type the matching setter stored:
     * SizeOption, String, PictureFormat or Float.
     */
    public final Map<ConfigKey, Object> values = new EnumMap<>(ConfigKey.class);

    public SizeOption getPreviewSize() {
        return (SizeOption) values.get(ConfigKey.PREVIEW_SIZE);
    }

    /** The zoom index is kept as a Float: CameraConfigOperator reads it back with a float cast. */
    public CaptureConfig zoom(int zoom) {
        values.put(ConfigKey.ZOOM, (float) zoom);
        return this;
    }

    public CaptureConfig zoomRatio(float ratio) {
        // ZOOM_RATIO keeps the float ratio exactly as given and is separate from the rounded ZOOM
        // index.
        values.put(ConfigKey.ZOOM_RATIO, ratio);
        return this;
    }

    public CaptureConfig previewSize(SizeOption size) {
        values.put(ConfigKey.PREVIEW_SIZE, size);
        return this;
    }

    public CaptureConfig pictureSize(SizeOption size) {
        values.put(ConfigKey.PICTURE_SIZE, size);
        return this;
    }

    public CaptureConfig focusMode(String mode) {
        values.put(ConfigKey.FOCUS_MODE, mode);
        return this;
    }

    public CaptureConfig flashMode(String mode) {
        values.put(ConfigKey.FLASH_MODE, mode);
        return this;
    }

    public CaptureConfig fps(PictureFormat range) {
        values.put(ConfigKey.FPS, range);
        return this;
    }
}
