/*
 * Runs on the UI thread after a delay-calculation signal and moves the fragment's light state from
 * 1 to 2, notifies the fragment and records a tracking event; from any other state it only logs a
 * warning.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class DelayCalcRunnable implements Runnable {
  final DelayCalcListener listener;

  DelayCalcRunnable(final DelayCalcListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    WLogger.d(FaceLightFragment.TAG, "onDelayCalc");
    // Only state 1 may advance to 2; a late or repeated signal arriving in any other state changes
    // nothing.
    if (this.listener.fragment.curLightState == 1) {
      FaceLightFragment.setLightState(this.listener.fragment, 2);
      this.listener.fragment.onLightStateChanged();
      KycWaSDK.getInstance()
          .trackCustomKVEvent(this.listener.fragment.getActivity(), "facepage_reflect_delaycal",
              null, null);
    } else {
      WLogger.w(FaceLightFragment.TAG,
          "curLightState：" + this.listener.fragment.curLightState + ",cant switch to STATE_DETECT_DELAY");
    }
  }
}
