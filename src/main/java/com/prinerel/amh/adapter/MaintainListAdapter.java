/*
 * Binds contacted entries into maintain_item. It implements LoadMoreModule, so the
 * BaseQuickAdapter library can add paged loading at the end of the list. The follow-up section,
 * meaning its divider, text and state, appears only when an entry has a follow-up.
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
import com.prinerel.amh.Bean.MaintainItemListData;
import com.prinerel.amh.R;

public class MaintainListAdapter extends BaseQuickAdapter<MaintainItemListData.ContactedArrayBean, BaseViewHolder> implements LoadMoreModule {
    private Context context;
    public MaintainListAdapter(Context context) {
        super(R.layout.maintain_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaintainItemListData.ContactedArrayBean item) {
        helper.setText(R.id.maintain_name,item.getSaruName());
        // The date and the phone location are joined with four spaces into one text view.
        helper.setText(R.id.maintain_date,item.getSaleruData()+"    "+item.getPhoneLocation());
        helper.setText(R.id.maintain_date_cz,item.getHandle());
        View maintain_line = helper.getView(R.id.maintain_line);
        ImageView call_phone = helper.getView(R.id.call_phone);
        LinearLayout ll = helper.getView(R.id.maintain_gj_ll);
        // An empty or null follow-up hides both the divider and the follow-up block. In that case
        // the follow-up text is left unchanged, because it is not visible.
        if (TextUtils.isEmpty(item.getFollowUp())){
            maintain_line.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
        }else {
            // The section is shown again in this branch, so a recycled row that was hidden earlier
            // reappears with this entry's follow-up and state.
            maintain_line.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            helper.setText(R.id.maintain_date_gj,item.getFollowUp());
            helper.setText(R.id.maintain_state,item.getFollowUpState());
        }
        ImageView maintain_img = helper.getView(R.id.maintain_img);
        // The avatar loads with the same drawable as placeholder and as fallback on error.
        Glide.with(context).load(item.getImgUrl()).placeholder(R.drawable.maintain_xr).error(R.drawable.maintain_xr).into(maintain_img);
    }
}
