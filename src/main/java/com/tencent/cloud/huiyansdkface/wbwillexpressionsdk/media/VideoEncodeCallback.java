/*
 * Told through a single boolean whether video encoding managed to start.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

public interface VideoEncodeCallback {
    void onEncodeStarted(boolean started);
}
