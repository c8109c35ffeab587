/*
 * Handles the two buttons of the exit-confirm dialog. Confirming resets the reflect view when the
 * live type includes "3", tracks an exit event and finishes with a user-cancel error that carries
 * the given tips. Declining tracks the cancel and dismisses the dialog.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ErrorDialog;

final class ExitDialogListener implements ErrorDialog.ErrorDialogListener {
  final FaceLightFragment fragment;
  final String tips;

  ExitDialogListener(final FaceLightFragment fragment, final String tips) {
    this.fragment = fragment;
    this.tips = tips;
  }

  @Override
  public final void onPositiveClick() {
    if (this.fragment.liveType.contains("3")) {
      this.fragment.reflectView.reset();
    }
    String eventName;
    // In status 6 the event is tagged as an upload-page exit; in any other status it is a
    // face-page exit.
    if (this.fragment.faceVerifyStatus.curStatus == 6) {
      eventName = "uploadpage_exit_self";
    } else {
      eventName = "facepage_exit_self";
    }
    KycWaSDK.getInstance().trackCustomKVEvent(this.fragment.getActivity(), eventName, this.tips, null);
    FaceLightFragment.finishWithNewError(this.fragment, "WBFaceErrorDomainNativeProcess", "41000", "用户取消",
        this.tips);
  }

  @Override
  public final void onNegativeClick() {
    KycWaSDK.getInstance()
        .trackCustomKVEvent(this.fragment.getActivity(), "facepage_exit_comfirm_cancel", null,
            null);
    if (this.fragment.exitDialog != null) {
      this.fragment.exitDialog.dismiss();
    }
  }
}
