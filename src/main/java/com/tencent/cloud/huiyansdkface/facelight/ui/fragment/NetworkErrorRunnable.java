/*
 * Shows a network-error dialog when the flash resource cannot be fetched. The dialog is built only
 * when none exists, after any exit or tip dialog is closed so that just one dialog is up. Retry
 * clears the flash resource, resets status to 2 and fetches again. Quit finishes the fragment with
 * the domain, code, description and tips captured at construction.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ErrorDialog;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class NetworkErrorRunnable implements Runnable {
  final FaceLightFragment fragment;

  final String description;
  final String domain;
  final String errorCode;
  final String tips;

  NetworkErrorRunnable(final FaceLightFragment fragment, final String description,
      final String domain, final String errorCode,
      final String tips) {
    this.fragment = fragment;
    this.description = description;
    this.domain = domain;
    this.errorCode = errorCode;
    this.tips = tips;
  }

  @Override
  public final void run() {
    // Without an activity there is no context for a dialog, so nothing happens.
    if (this.fragment.getActivity() == null) {
      return;
    }
    // An existing dialog from an earlier failure is shown again as it is, keeping its old text and
    // listener, so this run's description is not applied to it.
    if (this.fragment.errorDialog == null) {
      if (this.fragment.exitDialog != null) {
        this.fragment.exitDialog.dismiss();
        FaceLightFragment.clearExitDialog(this.fragment);
      }
      if (this.fragment.tipDialog != null) {
        this.fragment.tipDialog.dismiss();
        this.fragment.tipDialog = null;
      }
      final ErrorDialog dialog = new ErrorDialog(this.fragment.getActivity());
      dialog.title = this.fragment.sdkManager.config.customTexts.kyc_internet_error;
      dialog.content = this.description;
      dialog.positiveText = this.fragment.sdkManager.config.customTexts.kyc_try_again;
      dialog.negativeText = this.fragment.sdkManager.config.customTexts.kyc_no_more;
      this.fragment.errorDialog = dialog;
      this.fragment.errorDialog.getWindow()
          .setBackgroundDrawableResource(R.color.wbcf_translucent_background);
      this.fragment.errorDialog.listener = new ErrorDialog.ErrorDialogListener() {
        @Override
        public final void onPositiveClick() {
          WLogger.d(FaceLightFragment.TAG, "click try again");
          if (NetworkErrorRunnable.this.fragment.errorDialog != null) {
            NetworkErrorRunnable.this.fragment.errorDialog.dismiss();
          }
          KycWaSDK.getInstance()
              .trackCustomKVEvent(NetworkErrorRunnable.this.fragment.getActivity(),
                  "facepage_get_flash_res_retry", null, null);
          // Retry order: drop the old resource, set status back to 2, then request the resource
          // again.
          FaceLightFragment.clearFlashResource(NetworkErrorRunnable.this.fragment);
          NetworkErrorRunnable.this.fragment.faceVerifyStatus.setStatus(2);
          NetworkErrorRunnable.this.fragment.getFlashResource();
        }

        @Override
        public final void onNegativeClick() {
          KycWaSDK.getInstance()
              .trackCustomKVEvent(NetworkErrorRunnable.this.fragment.getActivity(),
                  "facepage_get_flash_res_quit", null, null);
          FaceLightFragment.finishWithNewError(NetworkErrorRunnable.this.fragment,
              NetworkErrorRunnable.this.domain, NetworkErrorRunnable.this.errorCode,
              NetworkErrorRunnable.this.description, NetworkErrorRunnable.this.tips);
        }
      };
    }
    // The dialog is shown only while the activity exists and is not finishing.
    if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
      WLogger.d(FaceLightFragment.TAG, "mDialog.show()");
      this.fragment.errorDialog.show();
    }
  }
}
