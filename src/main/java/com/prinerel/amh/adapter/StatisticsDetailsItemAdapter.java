/*
 * Lists the agent entries of one StatisticsDetailsItemData in a ListView, each row with an avatar
 * loaded by Glide, a name and a "+" count that switches to 万 units above 10000. Unlike the other
 * statistics adapters it applies no per-user factor. Rows recycle through a ViewHolder stored in
 * the tag.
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
import com.prinerel.amh.Bean.StatisticsDetailsItemData;
import com.prinerel.amh.R;

public class StatisticsDetailsItemAdapter extends BaseAdapter {

    private Context context;
    public StatisticsDetailsItemData mDatas;

    /**
     * mDatas stays null here and must be set through the public field before getCount or getView
     * runs.
     */
    public StatisticsDetailsItemAdapter(Context context) {
        this.context = context;
    }


    public StatisticsDetailsItemAdapter(Context context, StatisticsDetailsItemData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getAgentList().size();//返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getAgentList().get(position);//返回对应的数据项
    }

    @Override
    public long getItemId(int position) {
        return position;//获得某行的ID
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewTree;
        ViewHolder holderView;
        if (convertView == null) {
            holderView = new ViewHolder();
            viewTree = LayoutInflater.from(context).inflate(
                    R.layout.statistics_details_item_item, null);
            holderView.details_item_img = (ImageView) viewTree
                    .findViewById(R.id.details_item_img);
            holderView.details_item_num = (TextView) viewTree
                    .findViewById(R.id.details_item_num);
            holderView.details_item_name = (TextView) viewTree
                    .findViewById(R.id.details_item_name);
            viewTree.setTag(holderView);// 绑定ViewHolder对象
        } else {
            viewTree = convertView;
            holderView = (ViewHolder) viewTree.getTag();// 取出ViewHolder对象
        }
        /*** 取出bean对象中的数据 */
        //获取数据
        StatisticsDetailsItemData.AgentListBean AgentListBean = mDatas.getAgentList().get(position);

        // Strictly above 10000 the count is divided by 10000 and suffixed with 万; if getNum
        // returns an integer type the division truncates, so 25000 shows "+2万". Exactly 10000
        // stays "+10000".
        if (AgentListBean.getNum() > 10000) {
            holderView.details_item_num
                    .setText("+" + AgentListBean.getNum() / 10000 + "万");
        } else {
            holderView.details_item_num
                    .setText("+" + AgentListBean.getNum());
        }

        // Concatenating "" turns a null name into the text "null" rather than passing null.
        holderView.details_item_name.setText(AgentListBean.getName() + "");

        // Glide targets the row's ImageView, so a recycled row's earlier load is replaced.
        Glide.with(context).load(AgentListBean.getImgUrl()).into(holderView.details_item_img);

        return viewTree;
    }

    private class ViewHolder {
        private ImageView details_item_img;
        private TextView details_item_num;
        private TextView details_item_name;
    }
}
