/*
 * Shows home-page entries in a list, each with a full-width picture loaded by Glide and a text
 * line taken from the entry's content. The image height is scaled from the screen width held in
 * Constants, at a fixed 750:200 width-to-height ratio. Row views are recycled through a holder
 * stored in the view tag.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.Constants;

import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MainImgListData.HomepicListBean> mDatas;

    /**
     * Leaves mDatas unset, so an adapter built this way has no list for getCount to read.
     */
    public MainListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MainListAdapter(Context mContext, ArrayList<MainImgListData.HomepicListBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // There is no null guard, so the list must be supplied through the two-argument
        // constructor before the adapter is attached.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_list_item, null);
            holder = new ViewHolder();
            holder.main_list_img = convertView.findViewById(R.id.main_list_img);
            holder.main_list_tv = convertView.findViewById(R.id.main_list_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainImgListData.HomepicListBean homepicListBean = mDatas.get(position);
        Glide.with(mContext).load(homepicListBean.getPicUrl()).into(holder.main_list_img);
        // Multiplying before dividing keeps the integer result precise. For example, a display
        // width of 1080 gives 1080 * 200 / 750 = 288 pixels, with any remainder truncated.
        int height = Constants.displayWidth * 200 / 750;
        // The layout params are set on every bind, so each row's image keeps the computed height
        // even when a view is recycled.
        holder.main_list_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        holder.main_list_tv.setText(homepicListBean.getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView main_list_tv;
        ImageView main_list_img;

    }
}
