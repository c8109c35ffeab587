/*
 * Binds each HlmMerchantVOListBean to an hlm_manage_item row, copying name, business type and desc
 * straight into three text views. No state is kept between rows.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.HlmManageData;
import com.prinerel.amh.R;

public class HlmManageAdapter extends BaseQuickAdapter<HlmManageData.HlmMerchantVOListBean,BaseViewHolder> {

    public HlmManageAdapter() {
        super(R.layout.hlm_manage_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HlmManageData.HlmMerchantVOListBean item) {
        helper.setText(R.id.manage_item_name,item.getName());
        helper.setText(R.id.manage_item_type,item.getBusinessType());
        // The desc value is what fills the amount field.
        helper.setText(R.id.manage_item_amount,item.getDesc());
    }
}
