// Stand-in for the Qiyu customer-service SDK's pull-to-refresh frame around a PullableListView. No
// gestures: pullDown() and pullUp() stand for the user's pull, and reach the listener only when the
// list allows it and no pull is running; refreshFinish/loadMoreFinish end a pull (0 ok, else a failure).
package com.qiyukf.unicorn.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnPullListener listener;
    private boolean pulling;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public boolean pullDown() {
        if (pulling || listener == null || !list().canRefresh()) {
            return false;
        }
        pulling = true;
        listener.onRefresh(this);
        return true;
    }

    public boolean pullUp() {
        if (pulling || listener == null || !list().canLoadMore()) {
            return false;
        }
        pulling = true;
        listener.onLoadMore(this);
        return true;
    }

    public void refreshFinish(int state) {
        pulling = false;
    }

    public void loadMoreFinish(int state) {
        pulling = false;
    }

    private PullableListView list() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableListView) {
                return (PullableListView) getChildAt(i);
            }
        }
        throw new IllegalStateException("no PullableListView inside");
    }
}
