/*
 * Supplies the cells of a grid with the options of one question, each cell an icon plus text. A
 * cell gets the selected icon when its option id equals the id of the question's chosen option,
 * and the normal icon otherwise. Cell views are reused through a holder stored in each view's tag.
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

public class MaintainPFGrid1Adapter extends BaseAdapter {
    private MaintainPFData.QuestionSaruVosDBean mDatas;

    private Context mContext;

    /**
     * This constructor leaves mDatas null, and every item method reads it, so only the
     * two-argument constructor yields an adapter the grid can query.
     */
    public MaintainPFGrid1Adapter(Context mContext) {
        this.mContext = mContext;
    }

    public MaintainPFGrid1Adapter(Context mContext,
                                  MaintainPFData.QuestionSaruVosDBean mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;

    }

    @Override
    public int getCount() {
        // The count is the size of the options list. getItem and getView index that same list, so
        // positions run from 0 to size minus one.
        return mDatas.getOptions().size();
    }

    @Override
    public Object getItem(int position) {


        return mDatas.getOptions().get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the options list is
        // unchanged.
        return position;
    }

    private class ViewHolder {
        ImageView maintain_pf_img;
        TextView maintain_pf_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The first use inflates maintain_pf_grid_item and caches its two child views in a holder
        // set as the tag. A recycled view hands back that holder, which skips the lookups.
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
        // Both branches set the image, so a reused cell never keeps another option's icon. For
        // example, if the chosen option's id is 7, only the option with id 7 gets step2_select.
        if(item.getId() == op.getId()){
            viewHolder.maintain_pf_img.setImageResource(R.drawable.step2_select);
        }else{
            viewHolder.maintain_pf_img.setImageResource(R.drawable.step2_normal);
        }
        viewHolder.maintain_pf_tv.setText(item.getContent());
        return convertView;
    }

}
