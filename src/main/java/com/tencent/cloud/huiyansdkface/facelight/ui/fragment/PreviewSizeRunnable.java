/*
 * Copies the fragment's preview width and height into its preview layout, then sets the layout's
 * aspect ratio to width divided by height.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.ui.widget.PreviewFrameLayout;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class PreviewSizeRunnable implements Runnable {


    final FaceLightFragment fragment;

    PreviewSizeRunnable(final FaceLightFragment faceLightFragment) {
        fragment = faceLightFragment;
    }

    @Override
    public final void run() {
        final PreviewFrameLayout previewFrameLayout = fragment.previewFrameLayout;
        final int width = fragment.previewWidth;
        final int height = fragment.previewHeight;
        previewFrameLayout.previewWidth = width;
        previewFrameLayout.previewHeight = height;
        // The division is done as a double so the ratio is not cut off. For 1280 by 720 it gives
        // about 1.78, where integer division would give 1. A height of 0 gives infinity or NaN,
        // not an exception.
        final double ratio = previewFrameLayout.previewWidth / (double)previewFrameLayout.previewHeight;
        WLogger.d("PreviewFrameLayout", "setPreviewSize ratio=" + ratio);
        previewFrameLayout.setAspectRatio(ratio);
    }

}
