/*
 * Fills a list with notification entries. Each row is inflated from message_dtl_item, its three
 * text views are cached in a holder kept as the view's tag, and on each bind they receive the
 * title, content and timestamp of the entry at that position.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.MessageDtlData;
import com.prinerel.amh.R;

public class MessageDtlAdapter extends BaseAdapter {
    private Context context;
    private MessageDtlData mDatas;
    /**
     * This constructor sets no data, while getCount and getView read mDatas, so the two-argument
     * constructor is needed for a usable adapter.
     */
    public MessageDtlAdapter(Context context){
        this.context = context;
    }

    public MessageDtlAdapter(Context context, MessageDtlData messageDtlData) {
        this.context = context;
        this.mDatas = messageDtlData;
    }

    @Override
    public int getCount() {
        // The row count equals the size of the notify list, and each row binds the entry at the
        // same index.
        return mDatas.getNotifyList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getNotifyList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and the three lookups happen only for a new row. A recycled row returns its
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_dtl_item, null);
            viewHolder.message_time_tv = (TextView)convertView.findViewById(R.id.message_time_tv);
            viewHolder.message_content_tv = (TextView)convertView.findViewById(R.id.message_content_tv);
            viewHolder.message_title_tv = (TextView)convertView.findViewById(R.id.message_title_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are written on every bind, so a recycled row shows only the current
        // entry.
        MessageDtlData.NotifyListBean item = mDatas.getNotifyList().get(position);
        viewHolder.message_content_tv.setText(item.getContent());
        viewHolder.message_title_tv.setText(item.getTitle());
        viewHolder.message_time_tv.setText(item.getTimeStamp());
        return convertView;
    }

    /**
     * Holds one row's time, content and title views between binds.
     */
    private class ViewHolder{
        private TextView message_time_tv;
        private TextView message_content_tv;
        private TextView message_title_tv;
    }
}
