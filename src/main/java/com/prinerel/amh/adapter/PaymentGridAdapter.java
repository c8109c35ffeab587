/*
 * Binds a list of AData to grid cells built from the payment_grid layout, through
 * BaseQuickAdapter's convert callback.
 */
package com.prinerel.amh.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.AData;
import com.prinerel.amh.R;

import java.util.List;

/**
 * Grid cells show item.getIconRes() as an image resource id and item.getName() as text.
 */
public class PaymentGridAdapter extends BaseQuickAdapter<AData, BaseViewHolder> {
    private Context context;

    /**
     * The raw List goes straight to BaseQuickAdapter, and its elements are used as AData in
     * convert.
     */
    public PaymentGridAdapter(List datas, Context context) {
        super(R.layout.payment_grid, datas);
        this.context = context;
    }

    @Override
    protected void convert( BaseViewHolder helper, AData item) {
        helper.setImageResource(R.id.main_iv, item.getIconRes());
        helper.setText(R.id.main_tv, item.getName());
    }
}
