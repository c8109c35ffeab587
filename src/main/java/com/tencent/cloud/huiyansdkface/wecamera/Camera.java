/*
 * Runs one android.hardware.Camera of the requested facing through a start/stop cycle. start()
 * picks the first matching camera id and opens it. It then builds a request from the config's
 * selectors and the device's supported values and applies it through CameraConfigOperator. Finally
 * it sets the picture format, display orientation and renderer, then starts the preview. Each
 * frame goes to the preview callback and then to the registered callbacks along with the camera
 * state and capture settings. stop() undoes this and does nothing when no camera is open.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.camera.config.CameraConfigOperator;
import com.tencent.cloud.huiyansdkface.camera.config.V1Camera;
import com.tencent.cloud.huiyansdkface.wecamera.config.CameraConfig;
import com.tencent.cloud.huiyansdkface.wecamera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.wecamera.config.Feature;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.PictureFormat;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.ScaleType;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.SizeOption;
import com.tencent.cloud.huiyansdkface.wecamera.error.Errors;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;
import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.preview.PreviewCallback;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.cloud.huiyansdkface.wecamera.util.log.Log2;
import com.tencent.cloud.huiyansdkface.wecamera.view.GestureConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One camera of the given facing: start() opens it, picks the settings through the config's
 * selectors, applies them with CameraConfigOperator and starts the preview; stop() releases it.
 */
public final class Camera {
    private final Context context;
    private final PreviewCallback previewCallback;
    private final Renderer renderer;
    private final Facing facing;
    private final CameraConfig config;
    private final ScaleType scaleType;
    private final GestureConfig gestureConfig;
    /**
     * Receives lifecycle and frame events. It holds the constructor's callback and any added later
     * in its list, which removeCallback edits directly.
     */
    private final CompositeCallback callbacks = new CompositeCallback();
    /**
     * Non-null only from a successful open until stop(), which uses it as the open flag.
     */
    private android.hardware.Camera device;
    private CameraState state;
    private CaptureConfig captureConfig;

    public Camera(Context context, PreviewCallback previewCallback, Renderer renderer, Facing facing,
                  CameraConfig config, ScaleType scaleType, CameraCallback callback,
                  GestureConfig gestureConfig, boolean debug) {
        this.context = context;
        this.previewCallback = previewCallback;
        this.renderer = renderer;
        this.facing = facing;
        this.config = config;
        this.scaleType = scaleType;
        this.gestureConfig = gestureConfig;
        callbacks.addCallback(callback);
    }

    public void addCallback(CameraCallback callback) {
        callbacks.addCallback(callback);
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.callbacks.remove(callback);
    }

    public void start() {
        int id = -1;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        int wanted = facing.back ? android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
                : android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The loop stops at the first camera with the wanted facing, so with two such cameras the
        // lower id is used.
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras() && id < 0; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
            }
        }
        // With no match the error is reported and start() returns before any callback. device
        // stays null, so a later stop() does nothing.
        if (id < 0) {
            Errors.report(1, "no camera facing " + facing);
            return;
        }
        try {
            device = android.hardware.Camera.open(id);
        } catch (RuntimeException e) {
            // A failed open is reported as code 2 and start() ends with device still null.
            Errors.report(2, "open camera failed: " + e.getMessage());
            return;
        }
        state = new CameraState(device, facing, info.orientation);
        com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig applied =
                new CameraConfigOperator(state, new V1Camera(device)).applyConfig(request(device.getParameters()));
        // Parameters are read again after applyConfig, so the picture format is set on top of the
        // applied settings rather than over an older snapshot.
        android.hardware.Camera.Parameters p = device.getParameters();
        if (config.formatSelector != null && p.getSupportedPictureFormats() != null) {
            List<PictureFormat> formats = new ArrayList<>();
            for (Integer f : p.getSupportedPictureFormats()) {
                formats.add(new PictureFormat(f));
            }
            // A null choice from the selector leaves the device's picture format unchanged.
            PictureFormat format = config.formatSelector.select(formats);
            if (format != null) {
                p.setPictureFormat(format.format);
                device.setParameters(p);
            }
        }
        // The preview size is read back from the device, so frames report the size the camera
        // actually uses, not the requested one.
        android.hardware.Camera.Size size = device.getParameters().getPreviewSize();
        // If applyConfig returned null, the capture settings carry a null focus mode.
        captureConfig = new CaptureConfig(new SizeOption(size.width, size.height),
                applied == null ? null : (String) applied.values.get(
                        com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig.ConfigKey.FOCUS_MODE));
        // Back cameras use the sensor orientation as is, and front cameras use the reverse angle.
        // A front sensor at 270 gives 90, and 0 stays 0 through the modulo.
        int rotation = facing.back ? info.orientation : (360 - info.orientation) % 360;
        device.setDisplayOrientation(rotation);
        try {
            if (renderer != null) {
                renderer.bind(device);
            }
        } catch (Exception e) {
            // A renderer failure is reported as code 3 but does not stop start(): the preview
            // still starts and frames still arrive.
            Errors.report(3, "preview display failed: " + e.getMessage());
        }
        final int width = size.width;
        final int height = size.height;
        device.setPreviewCallback(new android.hardware.Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
                // Each frame carries the size fixed at start and a System.nanoTime stamp taken on
                // arrival.
                FrameInfo frame = new FrameInfo(data, width, height, System.nanoTime());
                // The preview callback sees each frame before any registered callback.
                previewCallback.onPreviewFrame(frame);
                callbacks.onFrame(state, frame, captureConfig);
            }
        });
        device.startPreview();
        Log2.log("WeCamera", "camera started, facing=" + facing + " preview=" + width + "x" + height);
        callbacks.onStart(state);
    }

    public void stop() {
        if (device == null) {
            return;
        }
        // The preview callback is cleared first, so no frame arrives during teardown. onStop fires
        // before release and onRelease after it, and nulling device makes a second stop() return
        // early.
        device.setPreviewCallback(null);
        device.stopPreview();
        callbacks.onStop(state);
        device.release();
        device = null;
        callbacks.onRelease();
    }

    /** Picks each setting from the device's supported values with the config's selectors. */
    private com.tencent.cloud.huiyansdkface.camera.config.CameraConfig request(android.hardware.Camera.Parameters p) {
        // Each selector sees only what the device reports. A null selector or a null supported
        // list leaves that field of the request unset.
        com.tencent.cloud.huiyansdkface.camera.config.CameraConfig request =
                new com.tencent.cloud.huiyansdkface.camera.config.CameraConfig();
        SizeOption preview = config.previewSizes == null ? null : config.previewSizes.select(sizes(p.getSupportedPreviewSizes()));
        if (preview != null) {
            request.previewSize = new com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption(preview.width, preview.height);
        }
        SizeOption picture = config.pictureSizes == null ? null : config.pictureSizes.select(sizes(p.getSupportedPictureSizes()));
        if (picture != null) {
            request.pictureSize = new com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption(picture.width, picture.height);
        }
        if (config.focusModes != null && p.getSupportedFocusModes() != null) {
            request.focusMode = config.focusModes.select(p.getSupportedFocusModes());
        }
        if (config.flashModes != null && p.getSupportedFlashModes() != null) {
            request.flashMode = config.flashModes.select(p.getSupportedFlashModes());
        }
        request.zoomLevel = config.zoomLevel;
        // Only features that are also camera.config Feature instances are passed on; all others
        // are skipped.
        for (Feature feature : config.features) {
            if (feature instanceof com.tencent.cloud.huiyansdkface.camera.config.Feature) {
                request.features.add((com.tencent.cloud.huiyansdkface.camera.config.Feature) feature);
            }
        }
        return request;
    }

    /**
     * A null list from the parameters becomes an empty list, so selectors always receive a list.
     */
    private static List<SizeOption> sizes(List<android.hardware.Camera.Size> list) {
        List<SizeOption> out = new ArrayList<>();
        if (list != null) {
            for (android.hardware.Camera.Size s : list) {
                out.add(new SizeOption(s.width, s.height));
            }
        }
        return out;
    }
}
