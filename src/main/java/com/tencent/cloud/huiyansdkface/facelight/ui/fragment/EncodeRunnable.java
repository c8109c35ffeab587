/*
 * Encodes the buffered preview frames into H.264 video, then reports completion to the fragment as
 * a normal finish and tracks how long encoding took. Each frame is wrapped as an NV21 YuvImage
 * (format 17 is ImageFormat.NV21) at the preview size, then queued and encoded one at a time.
 * encodedFrameCount counts the frames done, so a timeout handler can judge whether enough were
 * encoded.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.graphics.YuvImage;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.EncodeFinishCallback;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class EncodeRunnable implements Runnable {
  final FaceLightFragment fragment;

  EncodeRunnable(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    WLogger.d(FaceLightFragment.TAG, "start encode");
    final EncodeFinishCallback encodeFinishCallback = new EncodeFinishCallback() {
      @Override
      public final void onEncodeFinish() {
        WLogger.d(FaceLightFragment.TAG, "onEncodeFinish");
        FaceLightFragment.postEncodeFinish(EncodeRunnable.this.fragment, false);
      }
    };
    WLogger.i(FaceLightFragment.TAG, "encodeVideo");
    final long currentTimeMillis = System.currentTimeMillis();
    // the frames are as the camera gives them, whatever the orientation
    final int width = this.fragment.previewWidth;
    final int height = this.fragment.previewHeight;
    WLogger.d(FaceLightFragment.TAG,
        "收到视频上传通知，每帧width：" + width + " 每帧height: " + height);
    // Reset before the loop so the count reflects only this run's frames.
    this.fragment.encodedFrameCount = 0;
    for (int i = 0; i < this.fragment.videoFrames.length; ++i) {
      this.fragment.videoEncoder.queueFrameH264(
          new YuvImage(this.fragment.videoFrames[i], 17, width, height, null));
      this.fragment.videoEncoder.encodeH264();
      ++this.fragment.encodedFrameCount;
    }
    WLogger.d(FaceLightFragment.TAG, "encode finish");
    // Passes false to mark a normal finish, unlike the upload timer, which posts true.
    encodeFinishCallback.onEncodeFinish();
    KycWaSDK.getInstance()
        .trackCustomKVEvent(null, "facepage_ytvideo_encoder_finish",
            System.currentTimeMillis() - currentTimeMillis + "ms", null);
  }
}
