/*
 * Fills ListView rows from the gold list of a GoldCoinData object, one GoldListBean per row, with
 * four text fields each. getCount, getItem and getView all read mDatas.getGoldList(), so that list
 * must be set before the adapter is attached. Row views use the ViewHolder pattern: child views
 * are found once per inflated row and cached in its tag.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.GoldCoinData;
import com.prinerel.amh.R;

public class GoldCoinAdapter extends BaseAdapter {
    /**
     * Left unset by the one-argument constructor; it must be assigned before the list calls
     * getCount, which dereferences it.
     */
    public GoldCoinData mDatas;
    private Context context;

    public GoldCoinAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public GoldCoinAdapter(Context context, GoldCoinData mDatas)
    {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getGoldList().size();
    }
    @Override
    public Object getItem(int position) {
        return mDatas.getGoldList().get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the lookups run only when no recycled view is offered; otherwise the
        // cached ViewHolder is taken from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gold_coin_item,
                    null);
            viewHolder.gold_coin_title = (TextView) convertView
                    .findViewById(R.id.gold_coin_title);
            viewHolder.gold_coin_sn = (TextView) convertView
                    .findViewById(R.id.gold_coin_sn);
            viewHolder.gold_coin_num = (TextView) convertView
                    .findViewById(R.id.gold_coin_num);
            viewHolder.gold_coin_date = (TextView) convertView
                    .findViewById(R.id.gold_coin_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoldCoinData.GoldListBean info = mDatas.getGoldList().get(position);
        viewHolder.gold_coin_title.setText(info.getSaleType());
        viewHolder.gold_coin_sn.setText(info.getReason());
        viewHolder.gold_coin_num.setText(info.getAmount());
        viewHolder.gold_coin_date.setText(info.getCreateTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView gold_coin_title;
        private TextView gold_coin_sn;
        private TextView gold_coin_num;
        private TextView gold_coin_date;
    }
}
