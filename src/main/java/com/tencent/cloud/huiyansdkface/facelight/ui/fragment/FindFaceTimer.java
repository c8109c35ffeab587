package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.CloudFaceCountDownTimer;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class FindFaceTimer extends CloudFaceCountDownTimer {
  final FaceLightFragment fragment;

  FindFaceTimer(final FaceLightFragment fragment, final long millisInFuture, final long interval) {
    super(millisInFuture, interval);
    this.fragment = fragment;
  }

  @Override
  public final void onFinish() {
    WLogger.d(FaceLightFragment.TAG, "findface timeoutCdt end!");
    // Status 7 is reached only when the countdown runs out without being cancelled.
    this.fragment.faceVerifyStatus.setStatus(7);
  }

  @Override
  public final void onTick(final long millisUntilFinished) {
  }
}
