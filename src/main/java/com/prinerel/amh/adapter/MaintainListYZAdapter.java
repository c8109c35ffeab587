/*
 * Binds one sales-user record to each row of a list that can load more pages. It writes the name,
 * a follow-up label, the date with the phone location and three more text fields, then loads the
 * avatar through Glide.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainItemListYZData;
import com.prinerel.amh.R;

public class MaintainListYZAdapter extends BaseQuickAdapter<MaintainItemListYZData.SaleruInfoBean,BaseViewHolder>implements LoadMoreModule {
   private Context context;
    public MaintainListYZAdapter(Context context){
        super(R.layout.maintain_item_yz);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, MaintainItemListYZData.SaleruInfoBean item) {
        helper.setText(R.id.maintain_name,item.getSaruName());
        // A follow state of exactly 1 shows "已跟进 >" (followed up). Any other value, including 0,
        // shows "未跟进 >".
        helper.setText(R.id.maintain_state,item.getFollowState() == 1?"已跟进 >":"未跟进 >");
        // The date and the phone location share one view, separated by four spaces.
        helper.setText(R.id.maintain_date,item.getSaleruData() +"    "+item.getPhoneLocation());
        helper.setText(R.id.maintain_date_lj,item.getTotalAmount());
        helper.setText(R.id.maintain_date_zh,item.getHandle());
        helper.setText(R.id.maintain_date_gs,item.getBelongRugroup());
        ImageView mImageView = helper.getView(R.id.maintain_img);
        // The same drawable serves as both the loading placeholder and the failure image.
        Glide.with(context).load(item.getImgUrl())
                .placeholder(R.drawable.maintain_xr)
                .error(R.drawable.maintain_xr)
                .into(mImageView);
    }
}
