/*
 * Takes the recorded frames from face detection and picks the upload path. With at least one frame
 * it stores them, marks best-image info "0" and starts encoding. With null or no frames it falls
 * back to backup data. If the processor holds none, it reports a null best image at once;
 * otherwise it uploads the backup asynchronously and a callback marks info "1" before passing the
 * image to the fragment.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.data.backup.BackupData;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.process.BackupPushCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.BackupPushTask;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceProcessor;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.BestImgCallback;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.VideoDataCallback;
import com.tencent.cloud.huiyansdkface.facelight.util.async.BackupUploader;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

final class VideoDataListener implements VideoDataCallback {
  final FaceLightFragment fragment;

  VideoDataListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onReceiveVideoDatas(final byte[][] array) {
    WLogger.d(FaceLightFragment.TAG, "onReceiveVideoDatas");
    // Stored before the check, so a null or empty array also replaces any earlier frames.
    this.fragment.videoFrames = array;
    if (this.fragment.videoFrames != null && this.fragment.videoFrames.length != 0) {
      WLogger.d(FaceLightFragment.TAG, "list num: " + this.fragment.videoFrames.length);
      Param.appendBestImgInfo("0");
      FaceLightFragment.startEncoding(this.fragment);
      return;
    }
    WLogger.e(FaceLightFragment.TAG, "videoDatas is null!need Push backup data!");
    final FaceProcessor faceProcessor = this.fragment.faceProcessor;
    final BestImgCallback bestImgCallback = new BestImgCallback() {
      @Override
      public final void onReceiveBestImg(final YTActRefData ytActRefData) {
        Param.appendBestImgInfo("1");
        FaceLightFragment.onBestImage(VideoDataListener.this.fragment, ytActRefData);
      }
    };
    WLogger.i("FaceDetect", "pushBackupData");
    final BackupData backupData = faceProcessor.backupData;
    if (backupData == null) {
      WLogger.w("FaceDetect", "backupData is null,return!");
      // A null image still goes through the callback, so info "1" is recorded and the fragment's
      // best-image handling runs.
      bestImgCallback.onReceiveBestImg(null);
      return;
    }
    BackupUploader.upload(new BackupPushTask(faceProcessor, backupData),
        new BackupPushCallback(faceProcessor, bestImgCallback));
  }
}
