/*
 * Provides the shared drawing for line charts. Subclasses pass values, date labels and a unit
 * through setPoints, and decide each value's text through label. onDraw scales the values against
 * the largest one, places one point per equal-width column, and draws a baseline, a dot and a
 * value label for each point and a date under each column. It draws the connecting path last, so
 * the line lies over the dots.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 折线图的公共画法（CurveView、CurveDoubleView 共用）：每个点上方写数值加单位，下方写日期
 */
abstract class CurveBaseView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<? extends Number> values;
    private List<String> dates;
    private String unit = "";

    CurveBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#F3104F"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        valuePaint.setColor(Color.parseColor("#F3104F"));
        valuePaint.setTextSize(11 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setColor(Color.parseColor("#999999"));
        datePaint.setTextSize(11 * density);
        datePaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStrokeWidth(density / 2);
    }

    /**
     * The lists are kept by reference. A null unit becomes empty, so labels never end in "null".
     */
    void setPoints(List<? extends Number> values, List<String> dates, String unit) {
        this.values = values;
        this.dates = dates;
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    /** 点上显示的数值文字 */
    abstract String label(Number value);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || values.isEmpty()) {
            return;
        }
        int n = values.size();
        double max = 0;
        for (Number v : values) {
            max = Math.max(max, v.doubleValue());
        }
        // When every value is zero or negative, max becomes 1 so the division below stays defined.
        if (max <= 0) {
            max = 1;
        }
        float textH = valuePaint.getTextSize();
        // The plot band runs from two text heights below the top to 1.5 text heights above the
        // bottom. This leaves room for value labels above the points and dates below the baseline.
        float bottom = getHeight() - textH * 1.5f;
        float top = textH * 2;
        float step = (float) getWidth() / n;
        canvas.drawLine(0, bottom, getWidth(), bottom, gridPaint);
        path.reset();
        for (int i = 0; i < n; i++) {
            // Each point sits in the middle of its column. With width 300 and three values, step
            // is 100 and x is 50, 150, 250. A value equal to max lands on top, and zero lands on
            // bottom.
            float x = step * i + step / 2;
            float y = (float) (bottom - (bottom - top) * values.get(i).doubleValue() / max);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The dot radius is twice the line width, and the dot is filled with the value colour.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, valuePaint);
            canvas.drawText(label(values.get(i)) + unit, x, y - textH / 2, valuePaint);
            // If there are fewer dates than values, the later columns simply get no date.
            if (dates != null && i < dates.size()) {
                canvas.drawText(String.valueOf(dates.get(i)), x, getHeight() - textH / 3, datePaint);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
