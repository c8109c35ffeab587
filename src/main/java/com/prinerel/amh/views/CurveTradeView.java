/*
 * Draws a six-point line chart with a label over each point and a label under it. updateDate
 * stores the values, the bottom labels and a suffix, then asks for a redraw. onDraw runs only once
 * each list has at least six entries. It first sets the vertical scale (measure), then turns the
 * values into screen points (toGetXy), and then strokes the line, the labels and the horizontal
 * grid. The steps share maxTime, oneHeight, oneWidth, xyList and baseLinePath, so measure must run
 * before toGetXy. onMeasure must also have cached the view size first.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易折线图
 */
public class CurveTradeView extends View {
    /**
     * Measured view size in pixels, cached by onMeasure; every drawing step uses it as the chart
     * bounds.
     */
    private float sumWidth, sumHeight;
    private Paint mPaint;
    private Paint textPaint;
    private Paint scorePaint;
    private Paint shadowPaint;
    /**
     * Scales the Bezier control-point offsets in toDrawLine; at 0 every segment is drawn straight.
     */
    private float smoothness = 0f;
    private Paint linePaint;
    /**
     * Bottom labels, one per point, read at the same index as timeList.
     */
    private ArrayList<String> dataList;
    /**
     * Plotted values; only the first six are read.
     */
    private ArrayList<Integer> timeList;
    /**
     * Suffix appended to each value in the label drawn above its point.
     */
    private String strList;
    /**
     * Value that maps to the top of the plot area; measure sets the value used for scaling.
     */
    private float maxTime;
    /**
     * Pixels per value unit vertically, and pixels per 1/24 of the width horizontally.
     */
    private float oneHeight, oneWidth;
    private Paint circlePaint;
    private Paint baseShadow;
    //底部留白高度
    private float buttomHeiht;
    private Paint circlePaint2;
    /**
     * Single path reused for the chart line; it is reset at each draw.
     */
    private Path baseLinePath;
    /**
     * Screen points of the six values, rebuilt by toGetXy on every draw.
     */
    private ArrayList<PointF> xyList;

    public CurveTradeView(Context context) {
        super(context);
        initPaint();
    }

    public CurveTradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Builds every paint with fixed colours and dp-based sizes and allocates a new baseLinePath;
     * onDraw calls it again before each draw, so paint changes made elsewhere are replaced.
     */
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#F3104F"));
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(dp2px(getContext(), 12));
        linePaint.setStrokeWidth(dp2px(getContext(), 1));
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#ffffff"));
        shadowPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp2px(getContext(), 11));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#F3104F"));
        circlePaint.setStrokeWidth(dp2px(getContext(), 2));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint2.setColor(Color.parseColor("#F3104F"));
        circlePaint2.setStyle(Paint.Style.FILL);
        baseShadow = new Paint();
        baseShadow.setAntiAlias(true);
        baseShadow.setColor(0x50FFFFFF);
        baseShadow.setStyle(Paint.Style.FILL);
        buttomHeiht = dp2px(20);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#F3104F"));
        mPaint.setStrokeWidth(dp2px(getContext(), 1));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint.setColor(Color.parseColor("#DDDDDD"));
        scorePaint.setStrokeWidth(dp2px(0.5f));
        baseLinePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read after super.onMeasure so they hold the final measured values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sumHeight = getMeasuredHeight();
        sumWidth = getMeasuredWidth();
    }

    /**
     * Leaves maxTime as the larger of 100 and the largest of the first six values, so the 100 grid
     * line in drawLine always fits.
     */
    private void measure() {
        maxTime = 100;
        // At least six entries are required here, and the same holds in toGetXy and getMaxTime;
        // onDraw skips the chart for a shorter list.
        for (int i = 0; i < 6; i++) {
            if (maxTime <= timeList.get(i)) {
                maxTime = timeList.get(i);
            }
        }

        if (maxTime < 20) {
            maxTime = 20;
        }
        Rect targetRect = new Rect();
        String string = "人";
        textPaint.getTextBounds(string, 0, string.length(), targetRect);//获取文本的边界
        // Removes the bottom margin and twice a glyph height (room for the label above the top
        // point); e.g. height 400, margin 40, glyph 20 gives (400-40-40)/100 = 3.2 px per unit.
        oneHeight = (sumHeight - buttomHeiht - (targetRect.height() * 2)) / maxTime;
        // Example: a 720 px width gives 30 px per slot; toGetXy places points four slots apart.
        oneWidth = sumWidth / 24;
    }

    //数据刷新
    public void updateDate(ArrayList<Integer> timeList, ArrayList<String> dataList, String strList) {
        this.timeList = timeList;
        this.dataList = dataList;
        this.strList = strList;
        if (this.timeList != null && this.timeList.size() > 0 && dataList != null && dataList.size() > 0 && strList != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any missing or short input skips the whole chart, so the view draws nothing until updateDate
        // supplies data.
        if (timeList != null && timeList.size() >= 6 && dataList != null && dataList.size() >= 6 && strList != null) {
            maxTime = getMaxTime(timeList);
            // measure assigns maxTime again by its own rule, and its result is the one the scaling
            // uses.
            measure();
            //计算如何获取每一天的点坐标
            toGetXy();
            // Recreates the paints and baseLinePath right before drawing.
            initPaint();
            toDrawLine(canvas);
        }
    }

    //获取每一天的坐标点
    private void toGetXy() {
        // With oneWidth 30 and addWidth 39 px, point 0 lands at x 69 and point 5 at 30+600+39 =
        // 669.
        int addWidth = dp2px(13);
        xyList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            float startX = oneWidth;
            float counts = (float) timeList.get(i);
            // Value 0 maps to the baseline sumHeight - buttomHeiht once the margin is subtracted
            // below, and a value equal to maxTime maps to two glyph heights below the top.
            float startY = sumHeight - (oneHeight * counts);
            xyList.add(new PointF(startX + (i * 4 * oneWidth) + addWidth, startY - buttomHeiht));
        }
    }

    //确定坐标位置
    private void toDrawLine(Canvas canvas) {
        if (xyList != null && xyList.size() != 0) {
            List<PointF> pointFList = new ArrayList<>();
            pointFList.addAll(xyList);
            baseLinePath.reset();

            baseLinePath.moveTo(pointFList.get(0).x, pointFList.get(0).y);
            float wt = 0;
            float wtY = 0;

            for (int i = 1; i < pointFList.size(); i++) {
                PointF startp = pointFList.get(i);
                PointF endp = pointFList.get(i - 1);
                //设置控制点坐标值
                float x1 = endp.x + wt;
                float y1 = endp.y + wtY;

                int next = i + 1;
                // Takes the point after the current one, or the current point itself on the last
                // segment, so the index never passes the end.
                PointF startp2 = pointFList.get(next < pointFList.size() ? next : i);
                //确定三阶贝塞尔曲线上的第二个坐标点
                wt = ((startp2.x - endp.x) / 2) * smoothness;
                wtY = ((startp2.y - endp.y) / 2) * smoothness;
                //设置控制点坐标值
                float x2 = startp.x - wt;
                float y2 = startp.y - wtY;

                // Keeps a level segment level: when the first control point already sits at the
                // end height, the second is pinned to it.
                if (y1 == startp.y) {
                    y2 = y1;
                }
                baseLinePath.cubicTo(x1, y1, x2, y2, startp.x, startp.y);
            }
            canvas.drawPath(baseLinePath, mPaint);
            for (int i = 0; i < pointFList.size(); i++) {
                float x = pointFList.get(i).x;
                float y = pointFList.get(i).y;
                // The label is the value followed by strList, e.g. 42 and suffix s give "42s"; it
                // is centred over the point and lifted 6 dp.
                String time = timeList.get(i) + strList;
                Rect rect1 = new Rect();
                linePaint.getTextBounds(time, 0, time.length(), rect1);
                canvas.drawText(time, x - rect1.width() / 2, y - dp2px(6), linePaint);
                // A stroked and a filled circle of the same 1 dp radius together make a small
                // solid dot.
                canvas.drawCircle(x, y, dp2px(1), circlePaint);
                canvas.drawCircle(x, y, dp2px(1), circlePaint2);
                Rect rect = new Rect();
                textPaint.getTextBounds(dataList.get(i), 0, dataList.get(i).length(), rect);
                // Bottom label baseline sits 2 dp above the view's bottom edge, inside the margin.
                canvas.drawText(dataList.get(i), x - rect.width() / 2, sumHeight - dp2px(2), textPaint);
            }
            // The grid is drawn after the line and labels, so it lies on top of them.
            drawLine(canvas);
        }
    }

    //绘制横向刻度线
    private void drawLine(Canvas cavas) {
        Rect rect = new Rect();
        scorePaint.getTextBounds("", 0, 0, rect);
        cavas.drawText("", 0, (sumHeight - buttomHeiht) - rect.height() / 2, textPaint);
        // Baseline at value 0; the following lines mark 25, 50, 75 and 100 at y = sumHeight -
        // oneHeight*k - buttomHeiht, all inside the plot area because maxTime is at least 100.
        cavas.drawLine(0, sumHeight - buttomHeiht, sumWidth, sumHeight - buttomHeiht, scorePaint);

        cavas.drawText("", 0, (sumHeight - oneHeight * 25 - buttomHeiht) - rect.height() / 2 - dp2px(4), textPaint);
        cavas.drawLine(0, sumHeight - oneHeight * 25 - buttomHeiht, sumWidth, sumHeight - oneHeight * 25 - buttomHeiht, scorePaint);

        cavas.drawText("", 0, (sumHeight - oneHeight * 50 - buttomHeiht) - rect.height() / 2 - dp2px(4), textPaint);
        cavas.drawLine(0, sumHeight - oneHeight * 50 - buttomHeiht, sumWidth, sumHeight - oneHeight * 50 - buttomHeiht, scorePaint);

        cavas.drawText("", 0, (sumHeight - oneHeight * 75 - buttomHeiht) - rect.height() / 2 - dp2px(4), textPaint);
        cavas.drawLine(0, sumHeight - oneHeight * 75 - buttomHeiht, sumWidth, sumHeight - oneHeight * 75 - buttomHeiht, scorePaint);

        cavas.drawText("", 0, (sumHeight - oneHeight * 100 - buttomHeiht) - rect.height() / 2 - dp2px(4), textPaint);
        cavas.drawLine(0, sumHeight - oneHeight * 100 - buttomHeiht, sumWidth, sumHeight - oneHeight * 100 - buttomHeiht, scorePaint);
    }

    //绘制横线
    private void drawBottomLine(Canvas canvas) {
        Rect rect = new Rect();
        scorePaint.getTextBounds("0", 0, 1, rect);
        canvas.drawLine(0, sumHeight - dp2px(15) - rect.height() / 2, sumWidth, sumHeight - dp2px(15) - rect.height() / 2, scorePaint);
    }

    //绘制下拉阴影
    private void drawArea(Canvas canvas, List<PointF> mPoints) {
        // Vertical gradient over the measured height; its colours change between 50% and 85% of
        // that height.
        LinearGradient cactusGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                new int[]{Color.parseColor("#BAEFE6"), Color.parseColor("#D7F5F0"), Color.parseColor("#F9FEFD")},
                new float[]{0.5f, 0.65f, 0.85f},
                Shader.TileMode.REPEAT);
        baseShadow.setShader(cactusGradient);
        if (mPoints.size() > 0 && (xyList != null && xyList.size() > 0)) {
            // Appends to baseLinePath, so the line path must already be built; the shape drops to
            // the baseline under the last point, runs back under the first and closes. The index
            // comes from mPoints but is read from xyList, so mPoints must not be longer.
            baseLinePath.lineTo((xyList.get(mPoints.size() - 1).x), sumHeight - buttomHeiht);
            baseLinePath.lineTo(xyList.get(0).x, sumHeight - buttomHeiht);
            baseLinePath.close();
            canvas.drawPath(baseLinePath, baseShadow);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 13 dp at density 2.75
     * gives 35.75 + 0.5, truncated to 36.
     */
    public int dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    /**
     * Largest of the first six values, raised to at least 10, then given 20% headroom: a peak of 8
     * becomes 10 and then 12, and a peak of 50 becomes 60. The result is also written to maxTime.
     */
    public float getMaxTime(List<Integer> list) {
        maxTime = 0.0f;
        for (int i = 0; i < 6; i++) {
            if (maxTime < list.get(i)) {
                maxTime = list.get(i);
            }
        }

        if (maxTime <= 10.0f) {
            maxTime = 10;
        }
        maxTime = (float) (maxTime * 1.2);
        return maxTime;
    }

    /**
     * dp2px
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp2px
     */
    public float dp2px(Resources resources, float dpValue) {
        final float scale = resources.getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * sp2px
     */
    public float sp2px(Resources resources, float spValue) {
        // Uses scaledDensity, so the user's font-size setting affects the result.
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }
}
