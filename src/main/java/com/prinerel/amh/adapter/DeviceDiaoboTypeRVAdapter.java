/*
 * Binds product-type entries to device_diaobo_type_item rows via BaseQuickAdapter. Each row shows
 * the title, the unbound and not-activated counts, and a selection icon driven by select.
 * LoadMoreModule enables the base class's load-more support.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.Product_4.ProductTypeListData;
import com.prinerel.amh.R;

public class DeviceDiaoboTypeRVAdapter extends BaseQuickAdapter<ProductTypeListData.ProcTypeListBean, BaseViewHolder> implements LoadMoreModule {
    private Context context;

    public DeviceDiaoboTypeRVAdapter(Context context) {
        super(R.layout.device_diaobo_type_item);
        this.context = context;
    }

    /**
     * Holds the selected adapter position, and -1 selects nothing. Setting it does not redraw rows
     * by itself.
     */
    private int select = -1;
    public void setSelection(int position) {
        select = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductTypeListData.ProcTypeListBean entity) {
        final ImageView img = holder.getView(R.id.device_diaobo_type_img);
        holder.setText(R.id.device_diaobo_type_name, entity.getTitle());
        // Counts are turned into strings so setText does not treat the int as a string resource
        // id.
        holder.setText(R.id.device_diaobo_type_kc, entity.getUnBindNum() + "");
        holder.setText(R.id.device_diaobo_type_wjh, entity.getNotActNum() + "");

        if (select==holder.getAdapterPosition()){
            img.setImageResource(R.drawable.diaobo_select);
        }else {
            img.setImageResource(R.drawable.diaobo_normal);
        }
    }
}
