/*
 * Carries the outcome of a will-check step into a confirm dialog, so that pressing confirm either
 * forwards the will result on success or finishes the fragment with the stored error. Only the one
 * of the two values that matches the outcome is ever read.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceInnerError;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;

final class DialogConfirmListener implements ConfirmDialog.DialogConfirmCallback {
  final FaceLightFragment fragment;
  final boolean success;
  final FaceWillResult result;
  final WbFaceInnerError error;

  DialogConfirmListener(final FaceLightFragment fragment, final boolean success,
      final FaceWillResult result,
      final WbFaceInnerError error) {
    this.fragment = fragment;
    this.success = success;
    this.result = result;
    this.error = error;
  }

  @Override
  public final void onConfirm() {
    // The success flag alone decides whether result or error is used.
    if (this.success) {
      FaceLightFragment.onWillResult(this.fragment, this.result);
      return;
    }
    FaceLightFragment.finishWithError(this.fragment, this.error);
  }
}
