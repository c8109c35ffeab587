/*
 * Binds maintenance history entries of the SaleruInfoBean type into the same maintain_item layout
 * that the maintenance list uses. The bindings are the same: name, a date joined with the phone
 * location, handling and follow-up texts, state, VIP star and an avatar loaded by Glide.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainHistoryData;
import com.prinerel.amh.R;

public class MaintainHistoryAdapter extends BaseQuickAdapter<MaintainHistoryData.SaleruInfoBean, BaseViewHolder> {
    private Context context;
    public MaintainHistoryAdapter(Context context) {
        super(R.layout.maintain_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainHistoryData.SaleruInfoBean item) {
        helper.setText(R.id.maintain_name,item.getSaruName());
        // The date and the phone location share one text view, separated by four spaces.
        helper.setText(R.id.maintain_date,item.getSaleruData()+"    "+item.getPhoneLocation());
        helper.setText(R.id.maintain_date_cz,item.getHandle());
        helper.setText(R.id.maintain_date_gj,item.getFollowUp());
        helper.setText(R.id.maintain_state,item.getFollowUpState());
        ImageView call_phone = helper.getView(R.id.call_phone);
        ImageView maintain_img = helper.getView(R.id.maintain_img);
        ImageView maintain_star = helper.getView(R.id.maintain_star);
        // A vipState of 0 hides the star, and any other value shows it.
        maintain_star.setVisibility(item.getVipState()==0?View.GONE:View.VISIBLE);
        // Glide shows the maintain_xr drawable both while the avatar loads and when the load
        // fails.
        Glide.with(context).load(item.getImgUrl()).placeholder(R.drawable.maintain_xr).error(R.drawable.maintain_xr).into(maintain_img);
    }
}
