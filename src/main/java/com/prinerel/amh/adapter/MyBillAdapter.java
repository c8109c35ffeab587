/*
 * Shows a list of bill orders. Each row comes from my_bill_item, its views are cached in a
 * tag-held holder, and it is filled with the order's amount behind a ￥ sign, its transaction type,
 * and its day and weekday joined by a space.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.MyBillData;
import com.prinerel.amh.R;

public class MyBillAdapter extends BaseAdapter {
    private Context context;
    private MyBillData mDatas;
    public String type;
    /**
     * With this constructor mDatas stays null, and getCount reads it, so a populated list needs
     * the constructor that takes MyBillData.
     */
    public MyBillAdapter(Context context) {
        this.context = context;
   }

    public MyBillAdapter(Context context, MyBillData mData) {
        this.context = context;
        this.mDatas = mData;
    }

    @Override
    public int getCount() {
        // The row count comes from the order list, the same list that getItem and getView index by
        // position.
        return mDatas.getOrderListVOList().size();
    }


    @Override
    public Object getItem(int position) {
        return  mDatas.getOrderListVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row view is inflated once and its three text views are stored in the holder. Later
        // binds of a recycled view fetch that holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_bill_item, null);
            viewHolder.bill_item_amount = (TextView)convertView.findViewById(R.id.bill_item_amount);
            viewHolder.bill_item_type = (TextView)convertView.findViewById(R.id.bill_item_type);
            viewHolder.bill_item_date = (TextView)convertView.findViewById(R.id.bill_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyBillData.OrderListVOListBean item = mDatas.getOrderListVOList().get(position);
        // The amount is prefixed with the ￥ sign, and the day and week are joined by one space, so
        // every field is rewritten on each bind.
        viewHolder.bill_item_amount.setText("￥"+item.getAmount());
            viewHolder.bill_item_type.setText(item.getTransType());
        viewHolder.bill_item_date.setText(item.getDay()+" "+item.getWeek());

        return convertView;
    }

    /**
     * Keeps one row's amount, type and date views for reuse.
     */
    private class ViewHolder{
        private TextView bill_item_amount;
        private TextView bill_item_type;
        private TextView bill_item_date;
    }
}
