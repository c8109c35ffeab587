/*
 * BaseQuickAdapter for a paged list of SaruListBean rows; LoadMoreModule adds the library's
 * load-more support. convert binds title, subTitle, name and avatar for each row. The VIP badge is
 * shown and loaded only when vipImg is non-empty.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.TeamCustomerDtlData;
import com.prinerel.amh.R;

/**
 * 分类成员列表（分页）：头像、昵称、号码、认证状态和 V 标
 */
public class TeamCustomerDtlAdapter extends BaseQuickAdapter<TeamCustomerDtlData.SaruListBean, BaseViewHolder> implements LoadMoreModule {

    private Context context;

    public TeamCustomerDtlAdapter(Context context) {
        // Only the item layout is given here; rows come from whatever list is later handed to the
        // base adapter.
        super(R.layout.team_customer_dtl_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamCustomerDtlData.SaruListBean item) {
        holder.setText(R.id.team_customer_dtl_title, item.getTitle());
        // subTitle is the text that fills the view named for the phone number.
        holder.setText(R.id.team_customer_dtl_phone, item.getSubTitle());
        holder.setText(R.id.team_customer_dtl_name, item.getName());
        Glide.with(context).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.team_customer_dtl_img));
        ImageView vip = holder.getView(R.id.team_customer_dtl_vip);
        // Visibility is set on both branches because a recycled row can still carry the previous
        // item's badge. A null or empty vipImg hides the badge.
        if (TextUtils.isEmpty(item.getVipImg())) {
            vip.setVisibility(View.GONE);
        } else {
            vip.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getVipImg()).into(vip);
        }
    }
}
