/*
 * Binds each customer record to one row of the my_customer_item layout in a BaseQuickAdapter list
 * that also supports load-more paging. The base adapter calls convert for every row it shows.
 * convert fills the title and name text, shows the amount text only when a subtitle exists and
 * tints it by a date color flag, and loads up to four images with Glide. Each optional image or
 * text is set to VISIBLE or GONE on every bind, so a reused row never keeps the tips, badge or
 * amount of the item it showed before.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MyCustomerListData;
import com.prinerel.amh.R;

public class MyCustomerAdapter extends BaseQuickAdapter<MyCustomerListData.CustomerInfoVOListBean, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * Serves both as the Glide context and as the source of the color resources. It is held for
     * the adapter's whole lifetime.
     */
    private Context context;

    public MyCustomerAdapter(Context context) {
        // The base class inflates this layout for every item, so every view id that convert looks
        // up must exist in it.
        super(R.layout.my_customer_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MyCustomerListData.CustomerInfoVOListBean itemVOListBean) {
        TextView amount = viewHolder.getView(R.id.my_customer_amount);
        ImageView my_customer_img = viewHolder.getView(R.id.my_customer_img);
        ImageView my_customer_vip = viewHolder.getView(R.id.team_customer_dtl_vip);
        ImageView team_img_tips1 = viewHolder.getView(R.id.team_img_tips1);
        ImageView team_img_tips2 = viewHolder.getView(R.id.team_img_tips2);
        viewHolder.setText(R.id.my_customer_date, itemVOListBean.getTitle());
        viewHolder.setText(R.id.my_customer_name, itemVOListBean.getName());
        // TextUtils.isEmpty treats null and a zero-length string alike. A missing tip URL
        // therefore hides the image and never reaches Glide.
        if (TextUtils.isEmpty(itemVOListBean.getFirstTip())) {
            team_img_tips1.setVisibility(View.GONE);
        } else {
            team_img_tips1.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(itemVOListBean.getFirstTip())
                    .into(team_img_tips1);
        }
        if (TextUtils.isEmpty(itemVOListBean.getSecondTip())) {
            team_img_tips2.setVisibility(View.GONE);
        } else {
            team_img_tips2.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(itemVOListBean.getSecondTip())
                    .into(team_img_tips2);
        }
        // The amount view is hidden unless a subtitle exists. The same view later receives the
        // color chosen from getDateColor.
        if (TextUtils.isEmpty(itemVOListBean.getSubTitle())) {
            amount.setVisibility(View.GONE);
        } else {
            amount.setVisibility(View.VISIBLE);
            amount.setText(itemVOListBean.getSubTitle());
        }

        // The tint changes only when a date color is present. "1" selects new_content and any
        // other non-empty value selects content_tag_txt_color. With no value, the color already on
        // the view stays.
        if (!TextUtils.isEmpty(itemVOListBean.getDateColor())) {
            if (itemVOListBean.getDateColor().equals("1")) {
                amount.setTextColor(context.getResources().getColor(R.color.new_content));
            } else {
                amount.setTextColor(context.getResources().getColor(R.color.content_tag_txt_color));
            }
        }
        if (TextUtils.isEmpty(itemVOListBean.getVipImg())) {
            my_customer_vip.setVisibility(View.GONE);
        } else {
            my_customer_vip.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(itemVOListBean.getVipImg())
                    .into(my_customer_vip);
        }
        // The main image is loaded on every bind without an emptiness check. Each bind therefore
        // issues a new Glide request for the reused ImageView.
        Glide.with(context)
                .load(itemVOListBean.getImgUrl())
                .into(my_customer_img);
    }
}
