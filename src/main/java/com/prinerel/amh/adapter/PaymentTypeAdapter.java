/*
 * Shows fast payment types as selectable chips in a BaseQuickAdapter list. One chip, chosen by
 * adapter position, gets the highlighted background and text colour.
 */
package com.prinerel.amh.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.PaymentTypeData;
import com.prinerel.amh.R;

public class PaymentTypeAdapter extends BaseQuickAdapter<PaymentTypeData.FastTypeListBean, BaseViewHolder> {
    /**
     * Adapter position of the highlighted chip; -1 highlights none. setSelection only stores it,
     * so a redraw must follow.
     */
    private int select = -1;

    public PaymentTypeAdapter() {
        super(R.layout.payment_type);
    }

    public void setSelection(int select) {
        this.select = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentTypeData.FastTypeListBean item) {
        ImageView payment_type_img = helper.getView(R.id.payment_type_img);
        TextView payment_type_tv = helper.getView(R.id.payment_type_tv);
        LinearLayout payment_type_ll = helper.getView(R.id.payment_type_bg);
        // With no state text the icon is hidden and the content is padded with spaces. Otherwise
        // the icon shows and the state is added in brackets, e.g. content "A" and state "B" give
        // "A(B)".
        if (TextUtils.isEmpty(item.getMsState())) {
            payment_type_tv.setText("  " + item.getMsContent() + "  ");
            payment_type_img.setVisibility(View.GONE);
        } else {
            payment_type_img.setVisibility(View.VISIBLE);
            payment_type_tv.setText(item.getMsContent() + "(" + item.getMsState() + ")");
        }
        // Compared with getAdapterPosition, so the stored index must be a position in the adapter,
        // including any header offset the adapter has.
        if (select == helper.getAdapterPosition()) {
            payment_type_ll.setBackgroundResource(R.drawable.payment_type_select_bg);
            payment_type_tv.setTextColor(Color.parseColor("#F73158"));
        } else {
            payment_type_ll.setBackgroundResource(R.drawable.payment_type_normal_bg);
            payment_type_tv.setTextColor(Color.parseColor("#999999"));
        }
    }
}
