/*
 * Backs a ListView with the agent list of one StatisticsCustomerData; each row shows a level name,
 * a count and an icon picked from the numeric agent level. Rows are recycled through a ViewHolder
 * kept in the row's tag, so child views are looked up only when a row is first inflated.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerel.amh.Bean.StatisticsCustomerData;
import com.prinerel.amh.R;

public class StatisticsCustomerAdapter extends BaseAdapter {

    private Context context;
    public StatisticsCustomerData mDatas;

    /**
     * Leaves mDatas null; the public field must be set before the list calls getCount or getView,
     * which both dereference it.
     */
    public StatisticsCustomerAdapter(Context context) {
        this.context = context;
    }


    public StatisticsCustomerAdapter(Context context, StatisticsCustomerData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // Row count follows the current agent list, so replacing mDatas and notifying the adapter
        // changes the row set.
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
        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a new holder.
        if (convertView == null) {
            holderView = new ViewHolder();
            viewTree = LayoutInflater.from(context).inflate(
                    R.layout.statistics_customer_item, null);
            holderView.statistics_customer_img = (ImageView) viewTree
                    .findViewById(R.id.statistics_customer_img);
            holderView.statistics_customer_name = (TextView) viewTree
                    .findViewById(R.id.statistics_customer_name);
            holderView.statistics_customer_num = (TextView) viewTree
                    .findViewById(R.id.statistics_customer_num);
            viewTree.setTag(holderView);// 绑定ViewHolder对象
        } else {
            viewTree = convertView;
            holderView = (ViewHolder) viewTree.getTag();// 取出ViewHolder对象
        }
        /*** 取出bean对象中的数据 */
        //获取数据
        StatisticsCustomerData.AgentListBean AgentListBean = mDatas.getAgentList().get(position);

        holderView.statistics_customer_name.setText(AgentListBean.getAgentLevelName());
        // Appending "" passes a String; a plain int would be taken by setText as a string resource
        // id.
        holderView.statistics_customer_num.setText(AgentListBean.getSaruNum() + "");

        // Levels 10 and 11 get their own icons; any other value, including unexpected ones, gets
        // the third icon.
        if (AgentListBean.getAgentLevel() == 10) {
            holderView.statistics_customer_img
                    .setImageResource(R.drawable.customer_shi);
        } else if (AgentListBean.getAgentLevel() == 11) {
            holderView.statistics_customer_img
                    .setImageResource(R.drawable.customer_sheng);
        } else {
            holderView.statistics_customer_img
                    .setImageResource(R.drawable.customer_zong);
        }
        return viewTree;
    }

    private class ViewHolder {
        private ImageView statistics_customer_img;
        private TextView statistics_customer_name;
        private TextView statistics_customer_num;
    }
}
