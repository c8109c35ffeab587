/*
 * Binds product-type entries to device_device_item_item rows via BaseQuickAdapter with load-more
 * support. Each row shows the title and the counts from getActNum, getStandardNum, getNotActNum
 * and getTotalNum as text.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.Product_4.ProductTypeListData;
import com.prinerel.amh.R;

public class DeviceItemRVAdapter extends BaseQuickAdapter<ProductTypeListData.ProcTypeListBean, BaseViewHolder> implements LoadMoreModule {
    private Context context;

    public DeviceItemRVAdapter(Context context) {
        super(R.layout.device_device_item_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductTypeListData.ProcTypeListBean entity) {
        final LinearLayout yxjh_ll = holder.getView(R.id.device_item_yxjh_ll);
        holder.setText(R.id.device_item_name, entity.getTitle());
        // Each count is appended to an empty string so the int-taking setText overload, which
        // expects a string resource id, is not chosen.
        holder.setText(R.id.device_item_yjh, entity.getActNum() + "");
        holder.setText(R.id.device_item_yxjh, entity.getStandardNum() + "");
        holder.setText(R.id.device_item_wjh, entity.getNotActNum() + "");
        holder.setText(R.id.device_item_zkc, entity.getTotalNum() + "");
    }
}
