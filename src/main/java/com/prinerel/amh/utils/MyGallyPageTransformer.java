/*
 * Gallery effect for a ViewPager: pages shrink and fade as they move away from the centre.
 */
package com.prinerel.amh.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 画廊效果：两侧页面缩小、变淡
 */
public class MyGallyPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The offset is clamped to 1, so pages further out never go below MIN_SCALE or MIN_ALPHA.
        // For example, position 0.5 gives scale 1 - 0.15 × 0.5 = 0.925 and alpha 1 - 0.4 × 0.5 =
        // 0.8.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
