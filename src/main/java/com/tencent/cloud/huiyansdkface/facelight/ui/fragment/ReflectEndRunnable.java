/*
 * Ends the reflection stage on the UI thread: it sets light state 3, hides the reflect view,
 * tracks the end and advances the verify status toward upload. A failed reflection still advances,
 * after its code is appended to the light local info.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.View;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class ReflectEndRunnable implements Runnable {
  final FaceLightFragment fragment;
  final boolean success;
  final int code;

  ReflectEndRunnable(final FaceLightFragment fragment, final boolean success, final int code) {
    this.fragment = fragment;
    this.success = success;
    this.code = code;
  }

  @Override
  public final void run() {
    WLogger.i(FaceLightFragment.TAG, "onReflectEnd");
    FaceLightFragment.setLightState(this.fragment, 3);
    this.fragment.reflectView.setVisibility(View.GONE);
    KycWaSDK.getInstance().trackCustomKVEvent(this.fragment.getActivity(), "facepage_reflect_end",
        null, null);
    // Only a failure adds local info; success leaves it untouched.
    if (!this.success) {
      Param.appendLightLocalInfo(this.code);
    }
    WLogger.d(FaceLightFragment.TAG, "onReflectEnd go to upload");
    this.fragment.faceVerifyStatus.nextStatus();
  }
}
