/*
 * ListView adapter over a single StatisticsDeviceData. Count, item and row content are all read
 * straight from its agent list. Rows reuse convertView through a ViewHolder stored in the view
 * tag, and each row shows a team name and its num value formatted by Utils.formatDouble4 with a
 * percent sign appended.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.StatisticsDeviceData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.Utils;

/**
 * 团队占比列表：每行一个团队名称和它的占比
 */
public class StatisticsDeviceAdapter extends BaseAdapter {

    private Context context;
    private StatisticsDeviceData mDatas;

    public StatisticsDeviceAdapter(Context context, StatisticsDeviceData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // The count follows the agent list size directly, so getAgentList() must not return null.
        return mDatas.getAgentList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getAgentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewTree;
        ViewHolder holderView;
        // A row is inflated only when no recycled view is supplied. Its two TextViews are looked
        // up once and kept in the tag for later reuse.
        if (convertView == null) {
            holderView = new ViewHolder();
            // Inflating with a null parent means the root layout params written in the item XML
            // are not applied.
            viewTree = LayoutInflater.from(context).inflate(R.layout.statistics_device_item, null);
            holderView.statistics_device_name = viewTree.findViewById(R.id.statistics_device_name);
            holderView.statistics_device_num = viewTree.findViewById(R.id.statistics_device_num);
            viewTree.setTag(holderView);
        } else {
            viewTree = convertView;
            holderView = (ViewHolder) viewTree.getTag();
        }
        StatisticsDeviceData.AgentListBean agentListBean = mDatas.getAgentList().get(position);
        holderView.statistics_device_name.setText(agentListBean.getName());
        // For example, a num that formatDouble4 turns into 12.5 is shown as 12.5%.
        holderView.statistics_device_num.setText(Utils.formatDouble4(agentListBean.getNum()) + "%");
        return viewTree;
    }

    private class ViewHolder {
        private TextView statistics_device_name;
        private TextView statistics_device_num;
    }
}
