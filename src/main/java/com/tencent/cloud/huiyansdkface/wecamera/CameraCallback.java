/*
 * Listener for one camera session's life cycle. Start and stop give the started device's
 * CameraState, each preview frame adds its FrameInfo and the running CaptureConfig, and render
 * gives the Renderer and the drawn Frame.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import com.tencent.cloud.huiyansdkface.wecamera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;
import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.cloud.huiyansdkface.wecamera.view.Frame;

/**
 * Camera life-cycle events: start, each preview frame, render, stop and release.
 */
public interface CameraCallback {
    void onStart(CameraState cameraState);

    void onFrame(CameraState cameraState, FrameInfo frameInfo, CaptureConfig config);

    void onRender(Renderer renderer, CaptureConfig config, Frame frame, FrameInfo info);

    void onStop(CameraState cameraState);

    /**
     * Takes no arguments, so a listener must keep whatever it needs from onStart until this call.
     */
    void onRelease();
}
