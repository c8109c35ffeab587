// Stand-in for the GuideView library (com.binioter.guideview), which no registry serves:
// the mask itself, a dimmed layer with a rounded hole over the target, placing each
// component next to the hole as its anchor and fit say.
package com.binioter.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

class MaskView extends ViewGroup {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect target = new Rect();
    private final int corner;

    MaskView(Context context, int alpha, int corner) {
        super(context);
        this.corner = corner;
        paint.setColor(alpha << 24);
        setWillNotDraw(false);
        setClickable(true);
    }

    void setTargetRect(Rect rect) {
        target.set(rect);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST), 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            int top;
            switch (lp.anchor) {
                case Component.ANCHOR_LEFT:
                    left = target.left - w;
                    top = fit(lp.fit, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    left = target.right;
                    top = fit(lp.fit, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    left = fit(lp.fit, target.left, target.right, w);
                    top = target.top - h;
                    break;
                case Component.ANCHOR_OVER:
                    left = target.centerX() - w / 2;
                    top = target.centerY() - h / 2;
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    left = fit(lp.fit, target.left, target.right, w);
                    top = target.bottom;
                    break;
            }
            left += (int) (lp.offsetX * density);
            top += (int) (lp.offsetY * density);
            child.layout(left, top, left + w, top + h);
        }
    }

    private static int fit(int fit, int start, int end, int size) {
        if (fit == Component.FIT_CENTER) {
            return (start + end - size) / 2;
        }
        if (fit == Component.FIT_END) {
            return end - size;
        }
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!target.isEmpty()) {
            path.addRoundRect(new RectF(target), corner, corner, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        final int anchor;
        final int fit;
        final int offsetX;
        final int offsetY;

        LayoutParams(int anchor, int fit, int offsetX, int offsetY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.anchor = anchor;
            this.fit = fit;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
