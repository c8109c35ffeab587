/*
 * Each call starts a new named thread that runs the push task. The task's result is passed through
 * ThreadOperate, so the callback runs on the main thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.util.async;

import com.tencent.cloud.huiyansdkface.facelight.process.BackupPushCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.BackupPushTask;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

/**
 * Runs a backup push off the main thread and hands its image back on the main thread.
 */
public final class BackupUploader {
    private BackupUploader() {
    }

    public static void upload(final BackupPushTask task, final BackupPushCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If call() throws, this thread ends and the callback is never invoked. A null
                // image is passed on unchanged.
                final YTActRefData image = task.call();
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPushed(image);
                    }
                });
            }
        }, "backup-push").start();
    }
}
