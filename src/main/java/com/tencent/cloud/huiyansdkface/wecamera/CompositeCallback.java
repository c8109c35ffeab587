/*
 * Fans each camera event out to a list of CameraCallbacks, so several listeners can share one
 * callback slot. Registration ignores null and skips a callback already present by equals. Start,
 * frame and render events go out in registration order. onStart alone is not final, so a subclass
 * can hook it and call super, as CameraSwitcher does.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import com.tencent.cloud.huiyansdkface.wecamera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;
import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.cloud.huiyansdkface.wecamera.view.Frame;

import java.util.ArrayList;
import java.util.List;

public class CompositeCallback implements CameraCallback {

    /**
     * Walked by index, with size read on each pass, rather than with an iterator. A callback that
     * changes this list during an event therefore does not raise ConcurrentModificationException.
     */
    List<CameraCallback> callbacks = new ArrayList<>();

    @Override
    public void onStart(CameraState cameraState) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStart(cameraState);
        }

    }

    public final CompositeCallback addCallback(CameraCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return this;
    }

    // release and stop notify the callbacks in reverse order of registration
    @Override
    public final void onRelease() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).onRelease();
        }
    }

    @Override
    public final void onFrame(CameraState cameraState, FrameInfo info, CaptureConfig config) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onFrame(cameraState, info, config);
        }
    }

    @Override
    public final void onRender(Renderer renderer, CaptureConfig config, Frame frame, FrameInfo info) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRender(renderer, config, frame, info);
        }

    }

    @Override
    public final void onStop(CameraState cameraState) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).onStop(cameraState);
        }
    }
}
