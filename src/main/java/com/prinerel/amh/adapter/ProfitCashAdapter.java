/*
 * Lists account balances for choosing which account to withdraw from, with one row highlighted by
 * index. Each shown amount is the balance scaled by an integer read through SPUtils. The value of
 * `clickTemp` starts at -1 and is set by setSeclection. Rows are reused through a ViewHolder kept
 * in the view's tag.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerel.amh.Bean.ProfitCashData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class ProfitCashAdapter extends BaseAdapter {
    private Context mContext;
    private ProfitCashData mDatas;
    /**
     * Index of the highlighted row; -1 highlights none.
     */
    private int clickTemp = -1;

    public ProfitCashAdapter(Context context) {
        this.mContext = context;
    }

    public ProfitCashAdapter(Context context, ProfitCashData mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getAccountList().size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.getAccountList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.profit_cash_item, null);
            holder.profit_cash_amount = view.findViewById(R.id.profit_cash_amount);
            holder.profit_cash_name = view.findViewById(R.id.profit_cash_name);
            holder.profit_cash_ll = view.findViewById(R.id.profit_cash_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProfitCashData.AccountListBean data = mDatas.getAccountList().get(position);
        holder.profit_cash_name.setText(data.getAccountTypeDesc());
        // The shown amount is the balance times the Integer that SPUtils returns for key "jiaoyi",
        // with a default of 1. The last argument is the "username" value read from "user_info".
        // For example, balance 12.5 with a stored 2 gives 25.0 before formatDouble4, and the
        // default 1 leaves the balance as is. The result must be an Integer, or the cast throws.
        holder.profit_cash_amount.setText("" + Utils.formatDouble4(data.getBalance() * ((Integer) SPUtils.get(mContext, "jiaoyi", 1, "" + SPUtils.get(mContext, "username", "", "user_info"))).intValue()));
        // Both branches set the background and the amount colour, so a recycled row always shows
        // its own state.
        if (clickTemp == position) {
            holder.profit_cash_ll.setBackgroundResource(R.drawable.profit_cash_select);
            holder.profit_cash_amount.setTextColor(mContext.getResources().getColor(R.color.new_content));
        } else {
            holder.profit_cash_ll.setBackgroundResource(R.drawable.profit_cash_normal);
            holder.profit_cash_amount.setTextColor(mContext.getResources().getColor(R.color.content_txt_color));
        }
        return view;
    }

    /**
     * Only stores the index; the adapter is not notified here.
     */
    public void setSeclection(int position) {
        this.clickTemp = position;
    }

    private class ViewHolder {
        TextView profit_cash_name, profit_cash_amount;
        LinearLayout profit_cash_ll;
    }
}
