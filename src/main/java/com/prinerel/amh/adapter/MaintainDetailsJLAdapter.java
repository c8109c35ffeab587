/*
 * Binds the contact entries of maintenance details into a list. Each row shows the contact date,
 * the contact state and an optional remark line.
 */
package com.prinerel.amh.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainDetailsData;
import com.prinerel.amh.R;

public class MaintainDetailsJLAdapter extends BaseQuickAdapter<MaintainDetailsData.ContactArrayBean, BaseViewHolder> {
    public MaintainDetailsJLAdapter() {
        super(R.layout.maintain_details_jl_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, MaintainDetailsData.ContactArrayBean item) {
        helper.setText(R.id.details_item_date,item.getContactDate());
        helper.setText(R.id.details_item_context,item.getContactState());
        TextView tv = helper.getView(R.id.details_item_remark);
        // TextUtils.isEmpty treats null as empty, so the remark line is hidden for a null or empty
        // remark. Visibility is set in both cases, so a recycled row does not keep an earlier
        // state.
        tv.setVisibility(TextUtils.isEmpty(item.getRemark())?View.GONE:View.VISIBLE);
        tv.setText(item.getRemark());
    }
}
