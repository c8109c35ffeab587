/*
 * Binds the bill entries of a CashBillData to cash_bill_item rows. Each row shows the entry's
 * creation time and week day as one label, plus a formatted amount. Rows are reused through a
 * ViewHolder stored in the view's tag, and every count and lookup goes through mDatas.getList().
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.CashBillData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

/**
 * Function: 账单
 */
public class CashBillAdapter extends BaseAdapter {
    private Context context;
    private CashBillData mDatas;
    public String type;

    public CashBillAdapter(Context context) {
        this.context = context;
    }

    /**
     * The data object must be supplied here, because getCount reads mDatas.getList() directly.
     */
    public CashBillAdapter(Context context, CashBillData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cash_bill_item, null);
            holder.cash_bill_name = (TextView) convertView.findViewById(R.id.cash_bill_name);
            holder.cash_bill_amount = (TextView) convertView.findViewById(R.id.cash_bill_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashBillData.ListBean entity = mDatas.getList().get(position);
        holder.cash_bill_name.setText(entity.getCreateTime()+" "+entity.getWeek());
        // The shown amount is the entry amount times an Integer read via SPUtils under key
        // "jiaoyi" with default 1. The username string read from "user_info" is passed as the last
        // argument. For example, amount 25.5 with the default 1 gives 25.5 before
        // Utils.formatDouble4 formats it. The cast fails if the stored value is not an Integer.
        holder.cash_bill_amount.setText(Utils.formatDouble4(entity.getAmount()*(Integer)SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+""))+"");
        return convertView;
    }

    private class ViewHolder {
        private TextView cash_bill_name, cash_bill_amount;

    }
}
