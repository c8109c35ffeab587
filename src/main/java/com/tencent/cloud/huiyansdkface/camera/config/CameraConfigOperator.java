/*
 * Turns a requested CameraConfig into settings on an android.hardware.Camera and reports back what
 * the camera actually ended up with. applyConfig resolves the request into a CaptureConfig and
 * queues one applier per built-in setting, plus any ParameterApplier features from the request. It
 * then runs each applier through its own get/set parameters round trip. Afterwards it passes the
 * zoom to the shared CameraState and refills the CaptureConfig from the camera's live parameters,
 * so callers see the values the driver accepted rather than the requested ones.
 */
package com.tencent.cloud.huiyansdkface.camera.config;

import android.hardware.Camera;

import com.tencent.cloud.huiyansdkface.camera.config.CameraConfig;
import com.tencent.cloud.huiyansdkface.camera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.camera.config.Feature;
import com.tencent.cloud.huiyansdkface.camera.config.model.PictureFormat;
import com.tencent.cloud.huiyansdkface.camera.config.model.SizeOption;
import com.tencent.cloud.huiyansdkface.camera.device.CameraState;
import com.tencent.cloud.huiyansdkface.camera.error.ErrorInfo;
import com.tencent.cloud.huiyansdkface.camera.error.Errors;
import com.tencent.cloud.huiyansdkface.camera.log.Log2;

import java.util.List;

public final class CameraConfigOperator {
    /**
     * Shared camera state that receives the zoom as a fraction of the maximum after the parameters
     * have been applied.
     */
    private CameraState zoomController;
    private V1Camera cameraHolder;

    public CameraConfigOperator(CameraState cameraState, V1Camera cameraHolder) {
        this.zoomController = cameraState;
        this.cameraHolder = cameraHolder;
    }

    /**
     * Copies the camera's current preview fps range, sizes, focus and flash modes and zoom into
     * captureConfig and returns it. Zoom is stored twice: as the raw zoom index and as a ratio of
     * the maximum, e.g. zoom 10 of max 40 gives 0.25. When zoom is unsupported the ratio stays -1.
     */
    private static CaptureConfig readCameraParameters(CaptureConfig captureConfig, Camera.Parameters parameters) {
        int[] fpsRange = new int[2];
        // Fills the two-slot array with the min and max preview fps reported by the driver, which
        // this API scales by 1000.
        parameters.getPreviewFpsRange(fpsRange);
        PictureFormat pictureFormat = new PictureFormat(fpsRange[0], fpsRange[1]);

        float zoom = -1f;
        if (parameters.isZoomSupported()) {
            zoom = parameters.getZoom() / (float) parameters.getMaxZoom();
        }

        return captureConfig
                .zoom(parameters.getZoom())
                .previewSize(new SizeOption(parameters.getPreviewSize().width, parameters.getPreviewSize().height))
                .pictureSize(new SizeOption(parameters.getPictureSize().width, parameters.getPictureSize().height))
                .focusMode(parameters.getFocusMode())
                .flashMode(parameters.getFlashMode())
                .zoomRatio(zoom)
                .fps(pictureFormat);
    }

    /**
     * Returns the CaptureConfig describing the camera after applying the request, or null if
     * anything outside the per-setting loop throws.
     */
    public final CaptureConfig applyConfig(CameraConfig cameraConfig) {
        try {
            // 创建CaptureConfig对象
            CaptureConfig captureConfig = new CameraConfigBuilder(cameraHolder).build(cameraConfig);
            // Read before any setter runs, so the max zoom used further down comes from the
            // pre-apply parameters.
            Camera.Parameters parameters = cameraHolder.camera.getParameters();
            // No resolved config means nothing to apply; the caller still gets a config describing
            // the camera as it is now.
            if (captureConfig == null) {
                captureConfig = new CaptureConfig();
                readCameraParameters(captureConfig, parameters);
                return captureConfig;
            }
            // 执行config操作
            Log2.info("V1ConfigOperator", "start camera config.");
            // 创建ConfigSession对象
            ConfigSession configSession = new ConfigSession(captureConfig, cameraConfig);
            // 创建特征集队列
            ParameterQueue parameterQueue = new ParameterQueue();
            // The built-in appliers read from the session's config, which is the same
            // CaptureConfig that is refilled and returned at the end.
            CaptureConfig sessionConfig = configSession.config;

            // 注册参数对象，注册到ParameterQueue中
            parameterQueue.add(new ConfigSession.FocusModeApplier(configSession, sessionConfig));
            parameterQueue.add(new ConfigSession.FlashModeApplier(configSession, sessionConfig));
            parameterQueue.add(new ConfigSession.PreviewSizeApplier(configSession, sessionConfig));
            parameterQueue.add(new ConfigSession.PictureSizeApplier(configSession, sessionConfig));
            parameterQueue.add(new ConfigSession.FpsRangeApplier(configSession, sessionConfig));

            // 使用CameraConfig中的ParameterApplier
            List<Feature> features = configSession.request.features;
            if (features != null && features.size() > 0) {
                // Features are walked from last to first, so later request features are queued and
                // applied earlier. Only features that are ParameterAppliers take part, and ones
                // already queued are dropped by the queue.
                for (int size = features.size() - 1; size >= 0; size--) {
                    Feature feature = features.get(size);
                    if (feature instanceof ParameterApplier) {
                        parameterQueue.add((ParameterApplier) feature);
                    }
                }
            }

            // 获取Camera对象
            Camera camera = cameraHolder.camera;
            long currentTimeMillis = System.currentTimeMillis();
            Exception exception = null;
            int failedIndex = -1;
            // 集中进行应用：遍历特征集队列中的参数，逐个应用到相机上
            for (int i = 0; i < parameterQueue.setters.size(); i++) {
                // Each applier gets freshly read parameters and its own setParameters call, so a
                // value the driver rejects loses only that one setting instead of the whole batch.
                Camera.Parameters cameraParameters = camera.getParameters();
                try {
                    ParameterApplier parameterApplier = parameterQueue.setters.get(i);
                    parameterApplier.apply(cameraParameters);
                    camera.setParameters(cameraParameters);
                } catch (Exception e) {
                    // Failures don't stop the loop; only the last failing index and its exception
                    // are kept and reported once below.
                    exception = e;
                    failedIndex = i;
                }
            }
            if (exception != null) {
                Errors.report(new ErrorInfo(22, "set some parameter failed:" + failedIndex, exception, "type_normal"));
            }

            Log2.debug("V1ParasOperator", "set config success. use time:" + (System.currentTimeMillis() - currentTimeMillis));

            // 修改缩放控制器中缩放状态
            Object object = captureConfig.values.get(CaptureConfig.ConfigKey.ZOOM);
            // A missing ZOOM entry counts as -1, which skips the state update.
            float zoom = (object == null ? -1f : (float) object);
            if (zoom >= 0) {
                // Converts the zoom index to a fraction, e.g. zoom 15 with max 30 gives 0.5.
                this.zoomController.setZoom(zoom / parameters.getMaxZoom());
            }

            // Overwrites the requested values with what the camera holds after all setters ran.
            readCameraParameters(captureConfig, cameraHolder.camera.getParameters());
            return captureConfig;
        } catch (Exception e) {
            Log2.error("V1ConfigOperator", e, "update camera config error:%s", e.getMessage());
        }
        return null;
    }
}
