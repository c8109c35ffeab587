/*
 * Restarts face detection when the detector reports that no face is seen. It returns early when
 * there is no status object, when the status is 6 or higher, or when status 4 with live check 3
 * has moved past light state 1. Otherwise it leaves the will screen if in status 5, resets the
 * face check and sets status 2. For live types containing "3" it also clears the reflect view and
 * light state.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.View;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.process.callback.DetectNoFaceCallback;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceModeProviders;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class DetectNoFaceListener implements DetectNoFaceCallback {
  final FaceLightFragment fragment;

  DetectNoFaceListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDetectNoFaceInFaceLive() {
    if (this.fragment.faceVerifyStatus == null) {
      WLogger.d(FaceLightFragment.TAG, "mFaceVerifyStatus is null,return");
      return;
    }
    // Statuses from 6 up are past detection, so a lost face no longer restarts anything.
    if (this.fragment.faceVerifyStatus.curStatus >= 6) {
      WLogger.d(FaceLightFragment.TAG, "already in upload,no need reset");
      return;
    }
    // With status 4 and live check 3, once the light state is above 1 (for example 2 or 3) the
    // no-face signal is ignored.
    if (this.fragment.faceVerifyStatus.curStatus == 4
        && this.fragment.faceVerifyStatus.curLiveCheck == 3 && this.fragment.curLightState > 1) {
      WLogger.d(FaceLightFragment.TAG, "mState=" + this.fragment.curLightState + ",no need reset");
      return;
    }
    WLogger.d(FaceLightFragment.TAG, "onDetectNoFaceInFaceLive");
    KycWaSDK.getInstance()
        .trackCustomKVEvent(this.fragment.getActivity(), "facepage_detect_intermediate", null,
            null);
    // In status 5 the will screen is up, so the face layout and tips are shown again and any will
    // recording is cancelled before the reset.
    if (this.fragment.faceVerifyStatus.curStatus == 5) {
      this.fragment.willLayout.setVisibility(View.GONE);
      this.fragment.faceLayout.setVisibility(View.VISIBLE);
      if (this.fragment.showCustomerTip) {
        this.fragment.customerTipLayout.setVisibility(View.VISIBLE);
        this.fragment.customerTipText.setVisibility(View.VISIBLE);
      }
      if (this.fragment.willSession != null) {
        FaceLightFragment.cancelWillRecord(this.fragment);
      }
      WbFaceModeProviders.faceMode().stopWill(this.fragment.getChildFragmentManager());
    }
    FaceLightFragment.resetFaceCheck(this.fragment);
    // Status 2 is where detection begins again.
    this.fragment.faceVerifyStatus.setStatus(2);
    if (this.fragment.liveType.contains("3")) {
      this.fragment.reflectView.reset();
      this.fragment.reflectView.setVisibility(View.GONE);
      FaceLightFragment.setLightState(this.fragment, 0);
      this.fragment.onLightStateChanged();
      // In black colour mode the tip gets the long-tip background and the black-mode guide text
      // colour.
      if ("black".equals(this.fragment.uiConfig.colorMode) && this.fragment.showCustomerTip) {
        this.fragment.customerTipLayout.setBackgroundResource(R.drawable.wbcf_customer_long_tip_bg);
        this.fragment.customerTipText
            .setTextColor(this.fragment.resolveColor(R.color.wbcf_guide_text_black));
      }
    }
  }
}
