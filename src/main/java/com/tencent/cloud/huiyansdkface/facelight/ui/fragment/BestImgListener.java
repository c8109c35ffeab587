/*
 * Receives the best reference frame chosen by face detection, logs that it arrived and passes it
 * straight to the fragment's best-image handler, which does all further work on it.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.process.callback.BestImgCallback;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

final class BestImgListener implements BestImgCallback {
  final FaceLightFragment fragment;

  BestImgListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onReceiveBestImg(final YTActRefData ytActRefData) {
    WLogger.d(FaceLightFragment.TAG, "onReceiveBestImg");
    FaceLightFragment.onBestImage(this.fragment, ytActRefData);
  }
}
