/*
 * Callback that delivers a batch of video frames as byte arrays.
 */
package com.tencent.cloud.huiyansdkface.facelight.process.callback;

public interface VideoDataCallback {
    void onReceiveVideoDatas(byte[][] datas);
}
