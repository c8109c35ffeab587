/*
 * Adapter for the filter popup: each String in the given list becomes one row showing just that
 * text.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.R;

import java.util.ArrayList;

/**
 * 筛选弹窗里的选项列表
 */
public class TeamPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TeamPopupAdapter(ArrayList<String> data) {
        // The list passed in serves as the adapter's data from the start.
        super(R.layout.team_popup_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.team_popup_text, item);
    }
}
