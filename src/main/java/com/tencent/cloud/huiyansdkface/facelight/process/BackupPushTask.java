/*
 * A Callable that wraps the backup frame and its size in a YTActRefData, so the work can be
 * submitted to an executor and its result collected through a Future.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

import com.tencent.cloud.huiyansdkface.facelight.data.backup.BackupData;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

import java.util.concurrent.Callable;

/**
 * Makes the face image from the backup frame.
 */
public final class BackupPushTask implements Callable<YTActRefData> {
    final FaceProcessor processor;
    final BackupData backupData;

    public BackupPushTask(FaceProcessor processor, BackupData backupData) {
        this.processor = processor;
        this.backupData = backupData;
    }

    @Override
    public YTActRefData call() {
        // backupData must be non-null, because call reads its fields directly.
        return new YTActRefData(backupData.frame, backupData.width, backupData.height);
    }
}
