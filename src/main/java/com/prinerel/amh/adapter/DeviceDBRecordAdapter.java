/*
 * Binds DeviceDBRecordData.ListBean items to diaobo_record_item rows through BaseQuickAdapter. The
 * base class inflates the layout passed to super, holds the item list and calls convert once per
 * bound item.
 */
package com.prinerel.amh.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.DeviceDBRecordData;
import com.prinerel.amh.R;

public class DeviceDBRecordAdapter extends BaseQuickAdapter<DeviceDBRecordData.ListBean, BaseViewHolder> {
    private Context context;

    public DeviceDBRecordAdapter(Context context) {
        super(R.layout.diaobo_record_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, DeviceDBRecordData.ListBean entity) {

        holder.setText(R.id.record_item_title, entity.getTitle());
        holder.setText(R.id.record_item_name, entity.getName());
        holder.setText(R.id.record_item_num, entity.getNum() + "");

    }
}
