// Stand-in for the Qiyu customer-service SDK's pullable list: a ListView that says whether it may be
// pulled down (refresh) or up (load more).
package com.qiyukf.unicorn.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView {
    private boolean canRefresh = true, canLoadMore = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean canRefresh, boolean canLoadMore) {
        this.canRefresh = canRefresh;
        this.canLoadMore = canLoadMore;
    }

    boolean canRefresh() {
        return canRefresh;
    }

    boolean canLoadMore() {
        return canLoadMore;
    }
}
