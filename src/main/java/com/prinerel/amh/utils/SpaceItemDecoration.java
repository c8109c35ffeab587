/*
 * Item decoration that gives every RecyclerView cell a gap of space pixels above and below and
 * leaves its left and right offsets at zero.
 */
package com.prinerel.amh.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    //为了让fragment 中使用简单点设置三列 线性布局则需重新构造方法
    private int sum = 3;

    public SpaceItemDecoration(int sum, int space) {
        this.space = space;
        this.sum = sum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        outRect.left = 0;
        // Both top and bottom get the full value, so two neighbouring rows end up 2 × space apart;
        // for example, a space of 10 leaves 20 pixels between rows.
        outRect.bottom = outRect.top = space;

        // 该处是 2列 如果是其他列数的话则方法不通用
        if ((parent.getChildLayoutPosition(view)) % 2 == 0) {
            outRect.left = 0;
        }

    }

}
