/*
 * Gives every CameraCallback method an empty body, so a subclass overrides only the events it
 * needs, as CameraSwitcher does with onRelease.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import com.tencent.cloud.huiyansdkface.wecamera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;
import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.cloud.huiyansdkface.wecamera.view.Frame;

public abstract class CameraCallbackAdapter implements CameraCallback {
    @Override
    public void onStart(CameraState cameraState) {

    }

    @Override
    public void onFrame(CameraState cameraState, FrameInfo frameInfo, CaptureConfig config) {

    }

    /**
     * onRender and onStop are final here, so subclasses of this adapter cannot react to rendering
     * or stopping.
     */
    @Override
    public final void onRender(Renderer renderer, CaptureConfig config, Frame frame, FrameInfo info) {

    }

    @Override
    public final void onStop(CameraState cameraState) {

    }

    @Override
    public void onRelease() {

    }
}
