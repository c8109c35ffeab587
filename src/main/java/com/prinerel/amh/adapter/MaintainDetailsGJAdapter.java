/*
 * Binds the trail (follow-up) entries of maintenance details into a list. Each row shows the trail
 * date and the action taken, in maintain_details_item.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainDetailsData;
import com.prinerel.amh.R;

public class MaintainDetailsGJAdapter extends BaseQuickAdapter<MaintainDetailsData.TrailArrayBean, BaseViewHolder> {
    public MaintainDetailsGJAdapter() {
        super(R.layout.maintain_details_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, MaintainDetailsData.TrailArrayBean item) {
        // Only plain text is set, so recycling needs no visibility handling.
        helper.setText(R.id.details_item_date,item.getTrailDate());
        helper.setText(R.id.details_item_context,item.getTrailAction());
    }
}
