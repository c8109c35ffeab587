/*
 * Binds one contact record to each row of a list that can load more pages. Text fields are copied
 * from the record, counts and amounts are turned into strings, a follow-up block is shown or
 * hidden depending on the follow state, and an avatar is loaded through Glide into maintain_img.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainItemListWHData;
import com.prinerel.amh.R;

/**
 * Implementing LoadMoreModule lets the host use the library's load-more support on this adapter.
 */
public class MaintainListWHAdapter extends BaseQuickAdapter<MaintainItemListWHData.ContactedArrayBean,BaseViewHolder>implements LoadMoreModule {

    private Context context;
    public MaintainListWHAdapter(Context context){
        super(R.layout.maintain_item_wh);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder helper,MaintainItemListWHData.ContactedArrayBean item) {
        helper.setText(R.id.maintain_name,item.getRugrName());
        helper.setText(R.id.maintain_phone,item.getRugrPhone());
        // Appending an empty string turns each count or amount into text, so the CharSequence
        // overload of setText is used rather than the one taking a string resource id.
        helper.setText(R.id.maintain_team_count,item.getGroupNum()+"");
        helper.setText(R.id.maintain_user_today,item.getTodayAdd()+"");
        helper.setText(R.id.maintain_user_month,item.getThisMonthAdd()+"");
        helper.setText(R.id.maintain_user_lastmonth,item.getLastMonthNum()+"");
        helper.setText(R.id.maintain_amount_month,item.getThisMonthAmount()+"");
        helper.setText(R.id.maintain_amount_lastmonth,item.getLastMonthAmount()+"");
        helper.setText(R.id.maintain_product_count,item.getProductsNum()+"");
        helper.setText(R.id.maintain_product_active,item.getActiveProductsNum()+"");
        View line = helper.getView(R.id.maintain_line);
        ImageView imageView = helper.getView(R.id.call_phone);
        LinearLayout linearLayout = helper.getView(R.id.maintain_gj_ll);
        // A null or empty follow state hides both the divider and the follow-up block. Rows are
        // recycled, so both branches set visibility explicitly, and the follow date and state are
        // written only when the block is shown.
        if(TextUtils.isEmpty(item.getFollowState())){
            line.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.maintain_date_gj,item.getFollow());
            helper.setText(R.id.maintain_state,item.getFollowState());
        }
        ImageView rugrImg = helper.getView(R.id.maintain_img);
        // The maintain_xr drawable shows while the image loads and again if the load fails.
        Glide.with(context).load(item.getImgUrl())
                .placeholder(R.drawable.maintain_xr)
                .error(R.drawable.maintain_xr)
                .into(rugrImg);
    }
}
