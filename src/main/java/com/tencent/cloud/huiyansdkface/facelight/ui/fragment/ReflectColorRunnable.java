/*
 * Applies one reflection colour to the fragment's reflect view; ReflectListener posts it to the UI
 * thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

final class ReflectColorRunnable implements Runnable {
  final ReflectListener listener;
  final int color;

  ReflectColorRunnable(final ReflectListener listener, final int i) {
    this.listener = listener;
    this.color = i;
  }

  @Override
  public final void run() {
    this.listener.fragment.reflectView.setReflectColor(this.color);
  }
}
