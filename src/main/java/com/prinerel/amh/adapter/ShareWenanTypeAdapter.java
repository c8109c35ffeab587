/*
 * Shows each category bean's name as a tag and styles one row as selected by comparing its adapter
 * position with the stored index.
 */
package com.prinerel.amh.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.SharePosterTypeData;
import com.prinerel.amh.R;

public class ShareWenanTypeAdapter extends BaseQuickAdapter<SharePosterTypeData.DateInfoVOList1Bean, BaseViewHolder> {

    /**
     * With -1 no bound row matches, since bound rows have positions from 0 up.
     */
    private int select = -1;//初始选中的position

    /**
     * Only records the index; rows restyle on their next convert, so the caller must refresh the
     * list for the change to show.
     */
    public void setSelection(int position) {
        this.select = position;
    }

    public ShareWenanTypeAdapter() {
        super(R.layout.adapter_felx);
    }

    @Override
    protected void convert(BaseViewHolder helper, SharePosterTypeData.DateInfoVOList1Bean item) {
        TextView tv = helper.getView(R.id.felx_tv);
        tv.setText(item.getName());
        if (select == helper.getAdapterPosition()) {
            tv.setBackgroundResource(R.drawable.red_radius);
            tv.setTextColor(Color.parseColor("#ED5349"));
        } else {
            tv.setBackgroundResource(R.drawable.red_normal_radius);
            tv.setTextColor(Color.parseColor("#353535"));
        }
    }
}
