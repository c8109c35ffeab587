/*
 * Turns one question's options into grid cells. Each cell shows the option text and a step2_select
 * or step2_normal icon, depending on whether the option's id matches the question's chosen option.
 * Cells are recycled through a tag-held ViewHolder.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerel.amh.Bean.MaintainPFData;
import com.prinerel.amh.R;

public class MaintainPFGridAdapter extends BaseAdapter {
    private MaintainPFData.QuestionSaruVosBean mDatas;
    private Context mContext;

    /**
     * The question is not set here, and getCount, getItem and getView all dereference mDatas, so
     * this adapter needs the two-argument constructor before it is attached.
     */
    public MaintainPFGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MaintainPFGridAdapter(Context mContext,
                                 MaintainPFData.QuestionSaruVosBean vosBean) {
        this.mContext = mContext;
        this.mDatas = vosBean;

    }

    @Override
    public int getCount() {
        // The option list drives everything: its size is the cell count, and each position indexes
        // it directly.
        return mDatas.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated only when the grid has none to recycle. Its image and text views
        // are then stored in the tag, so later binds read them back instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.maintain_pf_grid_item, null);
            viewHolder.maintain_pf_img = (ImageView) convertView
                    .findViewById(R.id.maintain_pf_img);
            viewHolder.maintain_pf_tv = (TextView) convertView.findViewById(R.id.maintain_pf_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MaintainPFData.QuestionSaruVosBean.OptionsBean item = mDatas.getOptions().get(position);
        MaintainPFData.QuestionSaruVosBean.OptionBean op = mDatas.getOption();
        // The selection mark is recomputed on every bind. An option whose id equals the chosen
        // option's id is drawn selected, and every other option is drawn normal.
        if(item.getId() == op.getId()){
            viewHolder.maintain_pf_img.setImageResource(R.drawable.step2_select);
        }else{
            viewHolder.maintain_pf_img.setImageResource(R.drawable.step2_normal);
        }
        viewHolder.maintain_pf_tv.setText(item.getContent());
        return convertView;
    }


    /**
     * Caches the icon and label of one cell so that recycled views avoid repeated findViewById
     * calls.
     */
    private class ViewHolder {
        ImageView maintain_pf_img;
        TextView maintain_pf_tv;
    }

}
