/*
 * Lists profit per day or per month, each row showing a date label and an amount. The amount is
 * parsed from the bean's text and scaled by an integer read through SPUtils. The `type` value
 * picks the label format: "day" adds the weekday, any other value shows the date alone.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.ProfiteDayMonth;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class ProfitDayMonthAdapter extends BaseAdapter {
    private Context context;
    public ProfiteDayMonth mDatas;
    /**
     * Compared with "day" on every bind, so it must be set when a row is drawn.
     */
    public String type;

    public ProfitDayMonthAdapter(Context context) {
        this.context = context;
    }

    public ProfitDayMonthAdapter(Context context, ProfiteDayMonth mDatas, String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.getProfitList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getProfitList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.profit_daymonth_item, null);
            holder.profit_data = convertView.findViewById(R.id.profit_date);
            holder.profit_amount = convertView.findViewById(R.id.profit_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfiteDayMonth.ProfitListBean bean = mDatas.getProfitList().get(position);
        // For "day" the label is the date, a space and the weekday; otherwise it is the date
        // alone.
        String profit_date = type.equals("day") ? bean.getCreateDateShow() + " " + bean.getWeek() : bean.getCreateDateShow();
        holder.profit_data.setText(profit_date);
        // Strips the yen sign and the following space so the rest can be parsed. Text that still
        // is not a number makes parseDouble throw NumberFormatException.
        String tempAmount = bean.getAmount().replaceAll("\u00a5 ", "");
        // The scaling matches ProfitCashAdapter: "¥ 3.50" becomes 3.5, and with a stored "jiaoyi"
        // of 2 that gives 7.0 before formatDouble4.
        String amount = "" + Utils.formatDouble4(Double.parseDouble(tempAmount) * ((Integer) SPUtils.get(context, "jiaoyi", 1, "" + SPUtils.get(context, "username", "", "user_info"))).intValue());
        // The amount is shown again with the fullwidth yen sign in front.
        holder.profit_amount.setText("\uffe5" + amount);
        return convertView;
    }

    private class ViewHolder {
        private TextView profit_data, profit_amount;
    }
}
