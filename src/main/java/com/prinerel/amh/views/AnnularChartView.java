/*
 * Draws a ring chart in which each value in data gets an arc sized by its share of the total,
 * coloured from colors in turn, with the text centred inside the ring. The setters only store
 * state and call invalidate, so onDraw recomputes the geometry from the current view size on every
 * frame. initAnimator moves progress from 0 to 1 over one second, and progress scales every sweep,
 * so the ring grows clockwise from the top.
 */
package com.prinerel.amh.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形占比图：各段按 setData 的数值占比画弧，中间显示 setText 的文字
 */
public class AnnularChartView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float[] data;
    private int[] colors;
    private String text = "";
    // 动画进度 0..1
    private float progress = 1f;

    public AnnularChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#353535"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 18 is scaled by scaledDensity, so the text size follows the user's font scale like an sp
        // value.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Each call starts a new animator from 0, so the ring redraws from empty even if progress was
     * already 1.
     */
    public void initAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setData(float[] data) {
        this.data = data;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one eighth of the smaller side, and the oval is inset by half a stroke so
        // the outer edge of the stroke touches the centred square. For a 400x300 view: size 300,
        // stroke 37.5, left 68.75, top 18.75, oval side 262.5.
        float stroke = size / 8;
        arcPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        if (data != null && colors != null) {
            float sum = 0;
            for (float f : data) {
                sum += f;
            }
            float start = -90;
            // The sum > 0 test skips all arcs when data is empty or sums to zero, which avoids
            // dividing by zero. With data {1, 3} and progress 1, the sweeps are 90 and 270,
            // starting at -90 (twelve o'clock).
            for (int i = 0; i < data.length && sum > 0; i++) {
                float sweep = 360 * data[i] / sum * progress;
                // Colours repeat cyclically when there are fewer colours than values.
                arcPaint.setColor(colors[i % colors.length]);
                canvas.drawArc(oval, start, sweep, false, arcPaint);
                start += sweep;
            }
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of (ascent + descent) centres the text vertically on the
        // view's middle.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
