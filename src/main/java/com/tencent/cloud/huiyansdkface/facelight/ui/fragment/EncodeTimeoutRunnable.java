/*
 * Decides, once encoding ends or times out, whether the recorded video is usable, and then starts
 * the upload. It acts only while the fragment has not exited and the status is 6; otherwise it
 * logs the status. On a timeout the video is kept only if hasEnoughFrames accepts the encoded
 * frame count.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class EncodeTimeoutRunnable implements Runnable {
  final FaceLightFragment fragment;
  final boolean timeout;

  EncodeTimeoutRunnable(final FaceLightFragment fragment, final boolean timeout) {
    this.fragment = fragment;
    this.timeout = timeout;
  }

  @Override
  public final void run() {
    if (!this.fragment.exited) {
      if (this.fragment.faceVerifyStatus != null && this.fragment.faceVerifyStatus.curStatus == 6) {
        WLogger.d(FaceLightFragment.TAG,
            "mFaceVerifyStatus.getCurStatus()=" + this.fragment.faceVerifyStatus.curStatus);
        boolean useVideo = true;
        // A normal finish always keeps the video; only a timeout checks the count.
        if (this.timeout) {
          WLogger.d(FaceLightFragment.TAG, "onEncodeFinish timeout!");
          if (!this.fragment.hasEnoughFrames(this.fragment.encodedFrameCount)) {
            useVideo = false;
          }
        }
        this.fragment.setVideoUsable(useVideo);
        FaceLightFragment.stopUploadTimerAndEncoding(this.fragment);
        this.fragment.startUpload();
      } else {
        String s;
        if (this.fragment.faceVerifyStatus == null) {
          s = "mFaceVerifyStatus is NULL!";
        } else {
          s = "mFaceVerifyStatus.getCurStatus()=" + this.fragment.faceVerifyStatus.curStatus;
        }
        WLogger.w(FaceLightFragment.TAG, s);
      }
    }
  }
}
