/*
 * Binds profit detail entries to a paged list, copying title, reason, amount and creation time as
 * text. Load-more paging comes from LoadMoreModule.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.ProfitDetailsData;
import com.prinerel.amh.R;

import org.jetbrains.annotations.NotNull;

public class ProfitDetailsAdapter extends BaseQuickAdapter<ProfitDetailsData.AccountProfitListBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * The caller picks the layout, which must contain details_title, details_reason,
     * details_amount and details_date.
     */
    public ProfitDetailsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProfitDetailsData.AccountProfitListBean item) {
        helper.setText(R.id.details_title, item.getTitle());
        helper.setText(R.id.details_reason, item.getReason());
        helper.setText(R.id.details_amount, item.getAmount());
        helper.setText(R.id.details_date, item.getCreateTime());
    }
}
