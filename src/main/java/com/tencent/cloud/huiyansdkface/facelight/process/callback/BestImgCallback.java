/*
 * Callback through which one YTActRefData image is handed to its receiver.
 */
package com.tencent.cloud.huiyansdkface.facelight.process.callback;

import com.tencent.youtu.ytposedetect.data.YTActRefData;

public interface BestImgCallback {
    void onReceiveBestImg(YTActRefData ytActRefData);
}
