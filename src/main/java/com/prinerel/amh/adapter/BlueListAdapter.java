/*
 * Adapts a list of BlueListData entries for an AdapterView, inflating one blue_list_item row per
 * entry and reusing rows through a ViewHolder kept in the view's tag. Each row shows the entry's
 * name, or its address when the name is null, next to a fixed label chosen by the type string
 * given at construction.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.BlueListData;
import com.prinerel.amh.R;

import java.util.ArrayList;

public class BlueListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BlueListData> mDatas;
    /**
     * Compared against "1" in getView, and any other value selects the second label. It must be
     * non-null when rows are bound.
     */
    private String type;

    /**
     * Leaves mDatas and type unset, so getCount and getView depend on the three-argument
     * constructor having been used.
     */
    public BlueListAdapter(Context context) {
        this.context = context;
    }

    public BlueListAdapter(Context context, ArrayList<BlueListData> mDatas, String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.blue_list_item, null);
            holder.nfc_name = (TextView) convertView.findViewById(R.id.nfc_name);
            holder.nfc_state = (TextView) convertView.findViewById(R.id.nfc_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BlueListData entity = mDatas.get(position);
        if (type.equals("1")) {
            holder.nfc_state.setText("绑定设备");
        } else {
            holder.nfc_state.setText("连接设备");
        }
        // Falls back to the address only for a null name, so an empty name is shown as blank text.
        holder.nfc_name.setText(entity.getName() == null ? entity.getAddress() : entity.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nfc_name,nfc_state;
    }
}
