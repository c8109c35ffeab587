/*
 * Draws a ring of colored arcs, each sized by its share of the sum of the static strPercent array,
 * and centers a caption set through setText. The ring fits the smaller side of the view, and its
 * stroke is an eighth of that side.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 四段占比圆环：strPercent 是四段的百分比，按总和的比例画，中间显示 setText 的文字
 */
public class RoundRateView extends View {
    /**
     * Static, so every RoundRateView reads the same array; assigning it does not redraw, so call
     * setText or invalidate afterwards.
     */
    public static double[] strPercent;
    private static final int[] COLORS = {Color.parseColor("#F73158"), Color.parseColor("#FFA940"),
            Color.parseColor("#40A9FF"), Color.parseColor("#52C41A")};
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String text = "";

    public RoundRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#353535"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 8;
        arcPaint.setStrokeWidth(stroke);
        // Insets the oval by half the stroke so the stroke stays inside the square: for 200×100
        // the size is 100, the stroke 12.5, and the oval spans 56.25–143.75 by 6.25–93.75.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        double[] percent = strPercent;
        if (percent != null) {
            double sum = 0;
            for (double d : percent) {
                sum += d;
            }
            float start = -90;
            // Sweeps are shares of 360° starting at 12 o'clock: {1, 1, 2, 0} sums to 4 and gives
            // 90°, 90°, 180° and 0°. A sum of zero or less draws no arcs, and colors repeat after
            // four entries.
            for (int i = 0; i < percent.length && sum > 0; i++) {
                float sweep = (float) (360 * percent[i] / sum);
                arcPaint.setColor(COLORS[i % COLORS.length]);
                canvas.drawArc(oval, start, sweep, false, arcPaint);
                start += sweep;
            }
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent puts the text's vertical middle at
        // the view's center.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
