/*
 * Lists merchant trade totals, one hlm_trade_item row per MerListBean, showing merchant name,
 * amount and bill count.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.HlmTradeData;
import com.prinerel.amh.R;

public class HlmTradeAdapter extends BaseQuickAdapter<HlmTradeData.MerListBean,BaseViewHolder> {

    public HlmTradeAdapter() {
        super(R.layout.hlm_trade_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HlmTradeData.MerListBean item) {
        helper.setText(R.id.trade_item_name,item.getMerchantName());
        // Both numbers are joined with "" so they become text and are not read by setText as
        // string resource ids.
        helper.setText(R.id.trade_item_amount,""+item.getBcconMoney());
        helper.setText(R.id.trade_item_count,item.getBillNum()+"");
    }
}
