/*
 * Makes a swipe-to-reveal row with ViewDragHelper. Only the item view (the second child) can be
 * dragged, and only leftwards, up to the width of the hidden view (the first child) pinned at the
 * right edge. Releasing the row settles it open or closed through setStatus, which animates via
 * computeScroll and notifies the optional listener. onLayout places the item from the status
 * field, so the state survives relayout.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * 侧滑删除的列表行：第一个子 View 是藏在右边的按钮区，第二个子 View 是行内容，左滑露出按钮区
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    private View hiddenView;
    private View itemView;
    private final ViewDragHelper dragHelper;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == itemView;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return hiddenView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the item's left edge between minus the hidden width and 0, so the row can
                // only reveal the hidden view and never moves right.
                return Math.max(-hiddenView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // Any leftward fling opens the row and any rightward fling closes it. With no
                // velocity it opens once past half the hidden width: with width 120 it opens at
                // left -70 but closes at -50.
                boolean open = xvel < 0 || (xvel == 0 && itemView.getLeft() < -hiddenView.getWidth() / 2);
                setStatus(open ? Status.Open : Status.Close, true);
            }
        });
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: the first child must be the hidden buttons and the second the row
        // content.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        int hw = hiddenView.getMeasuredWidth();
        hiddenView.layout(w - hw, 0, w, hiddenView.getMeasuredHeight());
        int offset = status == Status.Open ? -hw : 0;
        itemView.layout(offset, 0, offset + w, h);
    }

    /**
     * The start callbacks fire on every call, even when the state does not change. onStatusChanged
     * fires only on a real change, and it fires right after the slide begins, not when it ends.
     */
    public void setStatus(Status status, boolean smooth) {
        int target = status == Status.Open ? -hiddenView.getWidth() : 0;
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        Status old = this.status;
        this.status = status;
        // Non-smooth calls, and smooth ones where smoothSlideViewTo finds nothing to move, jump
        // straight to the target offset.
        if (smooth && dragHelper.smoothSlideViewTo(itemView, target, 0)) {
            postInvalidateOnAnimation();
        } else {
            itemView.offsetLeftAndRight(target - itemView.getLeft());
        }
        if (listener != null && old != status) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation by one frame and requests another frame until the
        // animation finishes.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, so the helper sees
        // every event.
        return true;
    }
}
