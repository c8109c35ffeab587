/*
 * Turns the detector's delay-calculation callback into a DelayCalcRunnable posted to the UI
 * thread, so the light-state switch it makes runs on the thread that owns the views.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.process.callback.DelayCalcCallback;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;

final class DelayCalcListener implements DelayCalcCallback {
  final FaceLightFragment fragment;

  DelayCalcListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDelayCalc() {
    ThreadOperate.runOnUiThread(new DelayCalcRunnable(this));
  }
}
