/*
 * Binds a device list from a DeviceData object into ListView rows, reading every row straight from
 * mDatas.getRugrList(). getCount, getItem and getView all index that same list, so it must be set
 * before the adapter is attached and must not change size without a notifyDataSetChanged call.
 * getView builds or reuses a row view. It then fills three counters scaled by a value read through
 * SPUtils, a name, and an image loaded with Glide.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.App;
import com.prinerel.amh.Bean.DeviceData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;

public class DeviceManageAdapter extends BaseAdapter {
    /**
     * Must be non-null before the adapter is attached, because getCount dereferences it and the
     * one-argument constructor leaves it unset.
     */
    public DeviceData mDatas;
    private Context context;

    public DeviceManageAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public DeviceManageAdapter(Context context, DeviceData mDatas)
    {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getRugrList().size();
    }
    @Override
    public Object getItem(int position) {
        return mDatas.getRugrList().get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is on offer, so the layout is inflated once and
        // its child views are cached in a ViewHolder stored as the tag. Later calls reuse that tag
        // instead of repeating findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_manage_item,
                    null);
            viewHolder.device_level = (ImageView) convertView
                    .findViewById(R.id.device_level);
            viewHolder.device_jihuo = (TextView) convertView
                    .findViewById(R.id.device_jihuo);
            viewHolder.device_num = (TextView) convertView.findViewById(R.id.device_num);
            viewHolder.device_name = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.device_jinri = (TextView) convertView
                    .findViewById(R.id.device_jinri);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceData.RugrListBean info = mDatas.getRugrList().get(position);
        // Each count is multiplied by the Integer that SPUtils returns for key "zhongduan", with 1
        // passed as the fallback, looked up under a name built from the stored "username". For
        // example, 3 today with a stored 2 shows "6". The "" prefix turns the product into text,
        // because TextView.setText(int) would treat a bare int as a string resource id. The cast
        // fails if the stored value is not an Integer.
        viewHolder.device_jinri.setText(""+(info.getSaruProductActToday()* (Integer) SPUtils.get(context,"zhongduan",1,""+SPUtils.get(context,"username","","user_info"))));
        viewHolder.device_jihuo.setText(""+(info.getSaruProcCountAct()* (Integer) SPUtils.get(context,"zhongduan",1,""+SPUtils.get(context,"username","","user_info"))));
        viewHolder.device_num.setText(""+(info.getSaruProcCountAll()* (Integer) SPUtils.get(context,"zhongduan",1,""+SPUtils.get(context,"username","","user_info"))));
        viewHolder.device_name.setText(info.getSaruChief());
        // Glide is bound to the application instance, so the load is not tied to the lifecycle of
        // the screen that hosts the list.
        Glide.with(App.getInstance()).load(info.getImgUrl()).into(viewHolder.device_level);
        return convertView;
    }

    private class ViewHolder {
        private ImageView device_level;
        private TextView device_jinri;
        private TextView device_jihuo;
        private TextView device_num;
        private TextView device_name;
    }
}
