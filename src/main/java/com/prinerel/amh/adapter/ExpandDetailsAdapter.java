/*
 * Lists per-date performance rows, showing each counter of a PerformanceListBean as text. A type
 * string fixed at construction picks one of two row variants, and that choice applies to every
 * row.
 */
package com.prinerel.amh.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.ExpandDetailsData;
import com.prinerel.amh.R;

public class ExpandDetailsAdapter extends BaseQuickAdapter<ExpandDetailsData.PerformanceListBean,BaseViewHolder> {
    /**
     * Must be non-null, because convert calls type.equals on it for each row.
     */
    private String type;
    public ExpandDetailsAdapter(String type) {
        super(R.layout.expand_details_item);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpandDetailsData.PerformanceListBean item) {
        LinearLayout item_details_yx_ll=helper.getView(R.id.item_details_yx_ll);
        helper.setText(R.id.item_details_date,item.getDate());
        helper.setText(R.id.item_details_zc,""+item.getSalerusLogin());
        helper.setText(R.id.item_details_rz,""+item.getSalerusCert());
        helper.setText(R.id.item_details_jy,""+item.getSalerusDeal());
        helper.setText(R.id.item_details_yx,""+item.getSalerusValid());
        helper.setText(R.id.item_details_hb,""+item.getRed());
        helper.setText(R.id.item_details_xz,""+item.getReceivable());
        // Type "1" hides the item_details_yx_ll block and switches the label beside the amount;
        // any other value shows the block with the other label. Both branches set visibility, so
        // recycled rows stay correct.
        if(type.equals("1")){
            item_details_yx_ll.setVisibility(View.GONE);
            helper.setText(R.id.item_details_xz_tips,"薪资金额");
        }else{
            item_details_yx_ll.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_details_xz_tips,"应付薪资");
        }

    }
}
