/*
 * Backs a ListView of terminal records from a MyPosListData object, all read from
 * getProcInfoVOList. getView reuses rows through a tagged ViewHolder. It fills the serial number
 * and name, turns the state code into one of two fixed labels, and loads the terminal picture with
 * Glide.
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
import com.prinerel.amh.Bean.MyPosListData;
import com.prinerel.amh.R;

public class MyPosAdapter extends BaseAdapter {
    private Context context;
    private MyPosListData mDatas;
    public String type;

    public MyPosAdapter(Context context) {
        this.context = context;
    }
    public MyPosAdapter(Context context,MyPosListData mDatas) {
        this.context = context;
        this.mDatas=mDatas;
    }

    @Override
    public int getCount() {
        // The count is read from mDatas, so the adapter has to be built with the two-argument
        // constructor before the list asks for rows.
        return mDatas.getProcInfoVOList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getProcInfoVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            myView = LayoutInflater.from(context).inflate(R.layout.my_pos_item, null);
            viewHolder.my_pos_sn=myView.findViewById(R.id.my_pos_sn);
            viewHolder.my_pos_name=myView.findViewById(R.id.my_pos_name);
            viewHolder.my_pos_state=myView.findViewById(R.id.my_pos_state);
            viewHolder.my_pos_img=myView.findViewById(R.id.my_pos_img);

            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            viewHolder = (ViewHolder) myView.getTag();
        }

        // The bean is fetched by the same position the list used for getItem, so it stays aligned
        // with getCount.
        MyPosListData.ProcInfoVOListBean posListBean=mDatas.getProcInfoVOList().get(position);

        viewHolder.my_pos_sn.setText(posListBean.getProcSn());
        viewHolder.my_pos_name.setText(posListBean.getProcName());
        // Only state "5" shows 已激活 (activated); every other value shows 未激活 (not activated).
        // equals is called on getProcState, which must therefore be non-null.
        viewHolder.my_pos_state.setText(posListBean.getProcState().equals("5")?"已激活":"未激活");
        // The picture is reloaded on every bind, which replaces the image left on a reused row.
        Glide.with(context)
                .load(posListBean.getTermPic())
                .into(viewHolder.my_pos_img);

        return myView;
    }

    private class ViewHolder {

        private TextView my_pos_name,my_pos_sn,my_pos_state;
        private ImageView my_pos_img;

    }
}
