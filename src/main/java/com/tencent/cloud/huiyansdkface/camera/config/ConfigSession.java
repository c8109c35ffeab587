/*
 * Pairs the resolved CaptureConfig with the originating CameraConfig request and defines built-in
 * appliers, each of which copies one setting from the CaptureConfig onto a Camera.Parameters
 * object. Each applier only edits the Parameters object it is given; CameraConfigOperator calls
 * setParameters afterwards, one applier at a time. An absent value leaves the matching camera
 * parameter untouched.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CameraConfig;
import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.config.model.PictureFormat;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

public final class ConfigSession {
    /**
     * Resolved settings that the built-in appliers copy to the camera.
     */
    CaptureConfig config;
    /**
     * Original request; its features list can supply extra appliers.
     */
    CameraConfig request;

    public ConfigSession(CaptureConfig config, CameraConfig request) {
        this.config = config;
        this.request = request;
    }

    /**
     * Sets the focus mode string stored under FOCUS_MODE. If the camera does not support that
     * mode, the later setParameters call throws and only this setting is lost.
     */
    static final class FocusModeApplier implements ParameterApplier {
        final ConfigSession session;
        final CaptureConfig captureConfig;

        FocusModeApplier(ConfigSession session, CaptureConfig config) {
            this.session = session;
            this.captureConfig = config;
        }

        @Override
        public final void apply(Camera.Parameters parameters) {
            Log2.debug("V1SingParaOperator", "start config focus mode.");
            String str = (String) captureConfig.values.get(CaptureConfig.ConfigKey.FOCUS_MODE);
            if (str != null) {
                parameters.setFocusMode(str);
            }
        }
    }

    /**
     * Same pattern as focus: sets FLASH_MODE if present, otherwise the camera keeps its current
     * flash mode.
     */
    static final class FlashModeApplier implements ParameterApplier {
        final ConfigSession session;
        final CaptureConfig captureConfig;

        FlashModeApplier(ConfigSession session, CaptureConfig config) {
            this.session = session;
            this.captureConfig = config;
        }

        @Override
        public final void apply(Camera.Parameters parameters) {
            Log2.debug("V1SingParaOperator", "start config flash mode.");
            String str = (String) captureConfig.values.get(CaptureConfig.ConfigKey.FLASH_MODE);
            if (str != null) {
                parameters.setFlashMode(str);
            }
        }
    }

    /**
     * Takes the preview size through getPreviewSize rather than the values map; a null size skips
     * the call.
     */
    static final class PreviewSizeApplier implements ParameterApplier {
        final ConfigSession session;
        final  CaptureConfig captureConfig;

        PreviewSizeApplier(ConfigSession session, CaptureConfig config) {
            this.session = session;
            this.captureConfig = config;
        }

        @Override
        public final void apply(Camera.Parameters parameters) {
            Log2.debug("V1SingParaOperator", "start config previewSize.");
            SizeOption previewSize = captureConfig.getPreviewSize();
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
        }
    }

    /**
     * Copies the PICTURE_SIZE width and height; when absent, the camera keeps its current picture
     * size.
     */
    static final class PictureSizeApplier implements ParameterApplier {
        final ConfigSession session;
        final CaptureConfig captureConfig;
        PictureSizeApplier(ConfigSession configSession, CaptureConfig captureConfig) {
            this.session = configSession;
            this.captureConfig = captureConfig;
        }

        @Override
        public final void apply(Camera.Parameters parameters) {
            Log2.debug("V1SingParaOperator", "start config pictureSize.");
            SizeOption sizeOption = (SizeOption) captureConfig.values.get(CaptureConfig.ConfigKey.PICTURE_SIZE);
            if (sizeOption != null) {
                parameters.setPictureSize(sizeOption.width, sizeOption.height);
            }
        }
    }

    /**
     * Applies the FPS range only when both bounds are non-negative, so a config carrying -1 for
     * either bound leaves the camera's current range in place.
     */
    static final class FpsRangeApplier implements ParameterApplier {
        final ConfigSession session;
        final CaptureConfig captureConfig;

        FpsRangeApplier(ConfigSession session, CaptureConfig config) {
            this.session = session;
            this.captureConfig = config;
        }

        @Override
        public final void apply(Camera.Parameters parameters) {
            Log2.debug("V1SingParaOperator", "start config fps.");
            PictureFormat pictureFormat = (PictureFormat) captureConfig.values.get(CaptureConfig.ConfigKey.FPS);
            // E.g. min 15000 and max 30000 are passed through, while min -1 skips the call
            // entirely.
            if (pictureFormat != null && pictureFormat.min >= 0 && pictureFormat.max >= 0) {
                parameters.setPreviewFpsRange(pictureFormat.min, pictureFormat.max);
            }
        }
    }
}
