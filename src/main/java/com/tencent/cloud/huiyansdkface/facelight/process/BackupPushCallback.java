/*
 * Passes the image made from the backup frame straight to the BestImgCallback, the same callback
 * type FaceProcessor uses for the best image of the recorded frames, so a receiver handles both
 * sources the same way.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import com.tencent.cloud.huiyansdkface.facelight.process.callback.BestImgCallback;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

/**
 * Hands the image made from the backup on as the best image.
 */
public final class BackupPushCallback {
    final FaceProcessor processor;
    final BestImgCallback callback;

    public BackupPushCallback(FaceProcessor processor, BestImgCallback callback) {
        this.processor = processor;
        this.callback = callback;
    }

    public void onPushed(YTActRefData image) {
        callback.onReceiveBestImg(image);
    }
}
