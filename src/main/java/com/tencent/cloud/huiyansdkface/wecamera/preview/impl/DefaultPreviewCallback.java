/*
 * A no-op PreviewCallback used where a callback is required but frames are handled elsewhere.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview.impl;

import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.preview.PreviewCallback;

/**
 * Takes no frames itself: they reach the camera callbacks' onFrame.
 */
public final class DefaultPreviewCallback implements PreviewCallback {
    /**
     * The body is empty and the class is final, so any other frame handling needs its own
     * PreviewCallback implementation.
     */
    @Override
    public void onPreviewFrame(FrameInfo frame) {
    }
}
