/*
 * Keeps the camera preview at the camera's aspect ratio by deriving the measured height from the
 * width the parent offers.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the camera preview at the preview's aspect ratio (the long side of the frame runs down the
 * portrait screen).
 */
public final class PreviewFrameLayout extends FrameLayout {
    public int previewWidth;
    public int previewHeight;
    private double ratio;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a positive ratio that differs from the current one triggers a new layout. Zero,
     * negative or repeated values are ignored.
     */
    public void setAspectRatio(double ratio) {
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a ratio is set, the parent's measure specs pass through unchanged.
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The larger of ratio and 1/ratio is used, so 640/480 and 480/640 both make the frame
            // taller than wide. For example, a width of 720 gives a height of 960.
            int height = (int) (width * Math.max(ratio, 1 / ratio));
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
