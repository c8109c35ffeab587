/*
 * Countdown that bounds how long encoding may run before upload. Ticks do nothing; on finish it
 * posts an encode finish marked as a timeout, so the video is kept only if enough frames were
 * encoded.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.CloudFaceCountDownTimer;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class UploadTimer extends CloudFaceCountDownTimer {
  final FaceLightFragment fragment;

  UploadTimer(final FaceLightFragment fragment, final long millisInFuture, final long interval) {
    super(millisInFuture, interval);
    this.fragment = fragment;
  }

  @Override
  public final void onFinish() {
    WLogger.d(FaceLightFragment.TAG, "upload cdt onFinish!");
    FaceLightFragment.postEncodeFinish(this.fragment, true);
  }

  @Override
  public final void onTick(final long millisUntilFinished) {
  }
}
