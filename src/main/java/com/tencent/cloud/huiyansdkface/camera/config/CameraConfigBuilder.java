/*
 * Reads the opened camera's parameters once per build and copies each requested value into a new
 * CaptureConfig only when the device lists that value as supported. Values that are null, negative
 * or unsupported are left out, so the result can be empty. Nothing is set on the device here; the
 * returned config only records what may be applied.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;

import java.util.List;

/**
 * Turns a requested CameraConfig into a CaptureConfig holding only what the device supports.
 */
public final class CameraConfigBuilder {
    private final V1Camera camera;

    public CameraConfigBuilder(V1Camera camera) {
        this.camera = camera;
    }

    public CaptureConfig build(CameraConfig request) {
        if (request == null) {
            // A null request returns null, not an empty config.
            return null;
        }
        Camera.Parameters p = camera.camera.getParameters();
        CaptureConfig config = new CaptureConfig();
        if (request.previewSize != null && hasSize(p.getSupportedPreviewSizes(), request.previewSize)) {
            config.previewSize(request.previewSize);
        }
        if (request.pictureSize != null && hasSize(p.getSupportedPictureSizes(), request.pictureSize)) {
            config.pictureSize(request.pictureSize);
        }
        if (request.focusMode != null && has(p.getSupportedFocusModes(), request.focusMode)) {
            config.focusMode(request.focusMode);
        }
        if (request.flashMode != null && has(p.getSupportedFlashModes(), request.flashMode)) {
            config.flashMode(request.flashMode);
        }
        if (request.fps != null) {
            List<int[]> ranges = p.getSupportedPreviewFpsRange();
            if (ranges != null) {
                // Only an exact match of both ends counts: if the device lists 7000-30000 and
                // 15000-30000, a request for 15000-30000 is kept and a request for 10000-30000 is
                // dropped.
                for (int[] r : ranges) {
                    if (r[0] == request.fps.min && r[1] == request.fps.max) {
                        config.fps(request.fps);
                    }
                }
            }
        }
        if (request.zoomLevel >= 0 && p.isZoomSupported()) {
            // The 0-to-1 ratio is scaled by the maximum zoom index and rounded: 0.5 with a maximum
            // of 99 gives 49.5, which rounds to 50.
            config.zoom(Math.round(request.zoomLevel * p.getMaxZoom()));
        }
        return config;
    }

    /**
     * Compares width and height by value, because SizeOption and Camera.Size are different types;
     * a null list counts as unsupported.
     */
    private static boolean hasSize(List<Camera.Size> sizes, SizeOption size) {
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (s.width == size.width && s.height == size.height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null list, meaning the device reports no modes, counts as unsupported.
     */
    private static boolean has(List<String> list, String value) {
        return list != null && list.contains(value);
    }
}
