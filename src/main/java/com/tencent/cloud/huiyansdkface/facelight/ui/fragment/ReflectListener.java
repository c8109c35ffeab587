/*
 * Feeds the reflection check what it asks for and relays its signals: the light level is read from
 * the fragment, each colour to show is posted to the UI thread through ReflectColorRunnable, and
 * the start time is logged and tracked.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.ytagreflectlivecheck.YTAGReflectLiveCheckInterface;

final class ReflectListener implements YTAGReflectLiveCheckInterface.b {
  final FaceLightFragment fragment;

  ReflectListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final float a() {
    return this.fragment.getReflectLight();
  }

  @Override
  public final void a(final int color) {
    ThreadOperate.runOnUiThread(new ReflectColorRunnable(this, color));
  }

  @Override
  public final void a(final long startTime) {
    WLogger.d(FaceLightFragment.TAG, "on reflection start " + startTime);
    KycWaSDK.getInstance()
        .trackCustomKVEvent(this.fragment.getActivity(), "facepage_reflect_start", null, null);
  }
}
