/*
 * Lists the customers of a DeviceDBCustomerData as rows showing the name with the phone in
 * parentheses, plus a selection icon. The chosen row index is held in select, which setSeclection
 * writes and getView compares with each position, so at most one row shows diaobo_select.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerel.amh.Bean.DeviceDBCustomerData;
import com.prinerel.amh.R;

public class DeviceDiaoboCusAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, so callers can read the customer list behind the rows directly. It must be set
     * before the adapter is used.
     */
    public DeviceDBCustomerData mDatas;

    public DeviceDiaoboCusAdapter(Context context) {
        this.context = context;
    }

    public DeviceDiaoboCusAdapter(Context context, DeviceDBCustomerData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getSaruList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getSaruList().get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.device_diaobo_cust_item, null);
            holder.diaobo_cust_name = (TextView) convertView.findViewById(R.id.diaobo_cust_name);
            holder.diaobo_cust_img = (ImageView) convertView.findViewById(R.id.diaobo_cust_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceDBCustomerData.SaruListBean entity = mDatas.getSaruList().get(position);
        // For example, name "ab" and phone "123" give "ab(123)".
        holder.diaobo_cust_name.setText(entity.getName()+"("+entity.getPhone()+")");
        // Both icons are set explicitly because a recycled row may still carry the other one.
        if (select==position){
            holder.diaobo_cust_img.setImageResource(R.drawable.diaobo_select);
        }else {
            holder.diaobo_cust_img.setImageResource(R.drawable.diaobo_normal);
        }

        return convertView;
    }

    /**
     * The value -1 matches no row, so nothing is selected at first. setSeclection does not refresh
     * the list itself.
     */
    private int select = -1;
    public void setSeclection(int position) {
        select = position;
    }

    private class ViewHolder {
        private TextView diaobo_cust_name;
        private ImageView diaobo_cust_img;
    }
}
