/*
 * Shows one statistics row per StatisticsListBean: name and code from its salesman config, daily
 * and monthly totals, and up to two images fetched with Glide.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.ExpandData;
import com.prinerel.amh.R;

public class ExpandAdapter extends BaseQuickAdapter<ExpandData.StatisticsListBean,BaseViewHolder> {
    private Context context;
    public ExpandAdapter(Context context) {
        super(R.layout.expand_item);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpandData.StatisticsListBean item) {
        // getSalesmanConfig() must return a non-null object, since the first two fields are both
        // read through it.
        helper.setText(R.id.item_name,item.getSalesmanConfig().getSalesmanName());
        helper.setText(R.id.item_phone,item.getSalesmanConfig().getSalesmanCode());
        // Numbers are prefixed with "" so they reach setText as text rather than as a string
        // resource id.
        helper.setText(R.id.item_today_zc,""+item.getDaySaleru());
        helper.setText(R.id.item_today_yx,""+item.getDaySaleruValid());
        helper.setText(R.id.item_month_zc,""+item.getMonthSaleru());
        helper.setText(R.id.item_month_yx,""+item.getMonthSaleruValid());
        ImageView item_img=helper.getView(R.id.expand_img);
        ImageView expand_fx=helper.getView(R.id.expand_fx);
        Glide.with(context).load(item.getDelFlagImg()).into(item_img);
        // An empty or null isControl hides the second image; otherwise the value is passed to
        // Glide as the image source. Both branches set visibility, so a recycled row does not keep
        // the previous item's state.
        if(TextUtils.isEmpty(item.getIsControl())){
            expand_fx.setVisibility(View.GONE);
        }else{
            expand_fx.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getIsControl()).into(expand_fx);
        }
    }
}
