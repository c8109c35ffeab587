/*
 * Shows a list of child bank names, one hlm_step3_item row per ChildBankListBean, with the name as
 * the only bound field. The adapter keeps no state of its own.
 */
package com.prinerel.amh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.Step3ZHData;
import com.prinerel.amh.R;

public class HlmStep3Adapter extends BaseQuickAdapter<Step3ZHData.ChildBankListBean,BaseViewHolder> {

    public HlmStep3Adapter() {
        super(R.layout.hlm_step3_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Step3ZHData.ChildBankListBean item) {
        helper.setText(R.id.step3_item_name,item.getChildBankName());
    }
}
