/*
 * Restarts the fragment's camera when run, so the restart can be posted or delayed as a task.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

final class RetryRunnable implements Runnable {
  final FaceLightFragment fragment;

  RetryRunnable(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    FaceLightFragment.restartCamera(this.fragment);
  }
}
