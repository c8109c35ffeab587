/*
 * Starts the H.264 encoder with the given frame size and with the fragment's output path, bit
 * rate, frame rate and key-frame interval, packaged as a task that can be posted to another
 * thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

final class StartEncodingRunnable implements Runnable {
  final FaceLightFragment fragment;
  final int width;
  final int height;

  StartEncodingRunnable(final FaceLightFragment fragment, final int width, final int height) {
    this.fragment = fragment;
    this.width = width;
    this.height = height;
  }

  @Override
  public final void run() {
    this.fragment.videoEncoder
        .startEncodingH264(this.width, this.height, this.fragment.videoPath, this.fragment.bitRate,
            this.fragment.frameRate, this.fragment.iFrameInterval);
  }
}
