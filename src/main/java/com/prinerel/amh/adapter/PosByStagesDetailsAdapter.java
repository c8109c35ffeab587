/*
 * Binds the bills of one instalment plan to rows that show the title, amount left, deduction line
 * and repayment tip. Each row has an overdue marker and a repay button whose look comes from the
 * bill's status fields. The adapter takes part in BaseQuickAdapter's load-more paging through
 * LoadMoreModule.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.PosByStages.DetailsListData;
import com.prinerel.amh.R;

public class PosByStagesDetailsAdapter  extends BaseQuickAdapter<DetailsListData.BillListBean ,BaseViewHolder> implements LoadMoreModule {
    private Context context;

    public PosByStagesDetailsAdapter(Context context) {
        super(R.layout.by_stages_item);
        this.context = context;
    }

    @Override
    protected void convert( BaseViewHolder helper,  DetailsListData.BillListBean item) {
        TextView btn = helper.getView(R.id.by_stages_btn);
        TextView yq = helper.getView(R.id.by_stages_yq);
        helper.setText(R.id.by_stages_id, item.getBillSortTitle());
        helper.setText(R.id.by_stages_dh, item.getLeftAmountFmt());
        //冻结金额抵扣
        helper.setText(R.id.by_stages_dj, "冻结金额抵扣：" + item.getDiscountAmountFmt());
        helper.setText(R.id.by_stages_date, item.getRepaymentTips());
        // The overdue marker shows only for status "3" and is hidden for any other value. Setting
        // it in both branches keeps recycled rows correct.
        if (item.getRepaymentStatus().equals("3")) {
            yq.setVisibility(View.VISIBLE);
        } else {
            yq.setVisibility(View.GONE);
        }
        // When getShowRepayBtn is "Y" the button reads as an active repay button. Any other value
        // shows the status text in grey on the normal background.
        if (item.getShowRepayBtn().equals("Y")) {
            btn.setText("还款");
            btn.setTextColor(Color.parseColor("#FFFFFF"));
            btn.setBackgroundResource(R.drawable.by_stages_select_radius);
        } else {
            btn.setText(item.getRepaymentStatusZh());
            btn.setTextColor(Color.parseColor("#888888"));
            btn.setBackgroundResource(R.drawable.by_stages_normal_radius);
        }
    }
}
