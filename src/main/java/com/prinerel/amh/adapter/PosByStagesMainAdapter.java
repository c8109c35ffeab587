/*
 * Binds instalment plans to paged rows with title, this month's amount, bill sort, repay date and
 * an overdue marker. A repay button's text and style come from the repay state. Load-more paging
 * comes from LoadMoreModule on BaseQuickAdapter.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.PosByStages.MainListData;
import com.prinerel.amh.R;

public class PosByStagesMainAdapter extends BaseQuickAdapter<MainListData, BaseViewHolder> implements LoadMoreModule {
    private Context context;

    public PosByStagesMainAdapter(Context context) {
        super(R.layout.by_stages_main_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainListData item) {
        TextView btn = helper.getView(R.id.by_stages_main_btn);
        TextView yq = helper.getView(R.id.by_stages_main_yq);
        helper.setText(R.id.by_stages_main_id, item.getTitle());
        // Concatenation with "" turns the amount into text, whatever its numeric type.
        helper.setText(R.id.by_stages_main_dh, item.getThisMonthAmount() + "");
        helper.setText(R.id.by_stages_main_zqs, item.getBillSort());
        helper.setText(R.id.by_stages_main_date, item.getRepayDate());
        // The overdue marker is shown only for state "3". With an empty or null state this check
        // is skipped and the marker is not touched.
        if (!TextUtils.isEmpty(item.getRepayState())) {
            if (item.getRepayState().equals("3")) {
                yq.setVisibility(View.VISIBLE);
            } else {
                yq.setVisibility(View.GONE);
            }
        }
        // Constant-first equals keeps a null state from throwing. "0" and "1" put back the
        // layout's own colour and background, which the else branch may have replaced on a reused view.
        if ("0".equals(item.getRepayState())) {
            btn.setText("待出账");
            btn.setTextColor(Color.parseColor("#333333"));
            btn.setBackground(null);
        } else if ("1".equals(item.getRepayState())) {
            btn.setText("已还清");
            btn.setTextColor(Color.parseColor("#333333"));
            btn.setBackground(null);
        } else {
            btn.setText("还款");
            btn.setTextColor(Color.parseColor("#FFFFFF"));
            btn.setBackgroundResource(R.drawable.by_stages_select_radius);
        }
    }

}
