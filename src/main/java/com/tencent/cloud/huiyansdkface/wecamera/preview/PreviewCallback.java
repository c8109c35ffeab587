/*
 * Receives each preview frame as a FrameInfo, one call per frame.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

public interface PreviewCallback {
    void onPreviewFrame(FrameInfo frame);
}
