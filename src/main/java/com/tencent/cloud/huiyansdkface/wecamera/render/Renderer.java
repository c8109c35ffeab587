/*
 * bind attaches an opened android.hardware.Camera to a display and may throw IOException.
 */
package com.tencent.cloud.huiyansdkface.wecamera.render;

import java.io.IOException;

/**
 * Shows the preview: binds the opened device to a display surface.
 */
public interface Renderer {
    void bind(android.hardware.Camera camera) throws IOException;
}
