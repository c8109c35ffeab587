/*
 * Binds ProductListData rows into RecyclerView items through BaseQuickAdapter, which inflates
 * device_manage_item and calls convert once for each bound row. Implementing LoadMoreModule lets
 * the adapter offer its load-more support for paged lists.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.Product_4.ProductListData;
import com.prinerel.amh.R;

public class DeviceManageRVAdapter extends BaseQuickAdapter<ProductListData.RugrListBean, BaseViewHolder>
        implements LoadMoreModule{
    private Context context;
    public DeviceManageRVAdapter(Context context) {
        super(R.layout.device_manage_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListData.RugrListBean item) {
        ImageView device_level=helper.getView(R.id.device_level);
        TextView device_xz=helper.getView(R.id.device_xz);
        // Shown for a positive count and hidden otherwise, so a recycled row does not keep the badge
        // from an earlier item.
        if(item.getSaruProductActToday()>0){
            device_xz.setText(""+item.getSaruProductActToday());
            device_xz.setVisibility(View.VISIBLE);
        }else{
            device_xz.setVisibility(View.GONE);
        }
        // Unlike DeviceManageAdapter, these counts are set as returned, with no multiplier.
        // Today's activation count goes to the device_xz badge rather than to device_jinri.
        helper.setText(R.id.device_jinri, item.getSaruProcCountYx());
        helper.setText(R.id.device_jihuo, item.getSaruProcCountAct());
        helper.setText(R.id.device_num, item.getSaruProcCountAll());
        helper.setText(R.id.device_name, item.getSaruChief());
        // Glide uses the context passed to the constructor, so image loads follow that context's
        // lifecycle.
        Glide.with(context).load(item.getImgUrl()).into(device_level);
    }
}
