/*
 * Shows poster categories as text chips. One chip, picked by adapter position, gets a red border
 * background and red text. Selection starts at -1 and is set through setSelection.
 */
package com.prinerel.amh.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.SharePosterTypeData;
import com.prinerel.amh.R;

public class SharePosterTypeAdapter extends BaseQuickAdapter<SharePosterTypeData.DateInfoVOListBean, BaseViewHolder> {
    private int select = -1;

    public SharePosterTypeAdapter() {
        super(R.layout.adapter_felx);
    }

    public void setSelection(int select) {
        this.select = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, SharePosterTypeData.DateInfoVOListBean item) {
        TextView felx_tv = helper.getView(R.id.felx_tv);
        felx_tv.setText(item.getName());
        // Setting both background and colour in each branch keeps reused chips in step with the
        // current selection.
        if (select == helper.getAdapterPosition()) {
            felx_tv.setBackgroundResource(R.drawable.red_radius);
            felx_tv.setTextColor(Color.parseColor("#ED5349"));
        } else {
            felx_tv.setBackgroundResource(R.drawable.red_normal_radius);
            felx_tv.setTextColor(Color.parseColor("#353535"));
        }
    }
}
