/*
 * Binds the agent list of a StatisticsCustomerDtlData into recycled ListView rows showing name,
 * avatar, a count and a trade amount. Counts are multiplied by a "huoban" factor and amounts by a
 * "jiaoyi" factor, each read through SPUtils with a fallback of 1, passing the username read from
 * "user_info" as the last argument. The type string decides whether the more-tips icon and today's
 * count badge appear.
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
import com.prinerel.amh.Bean.StatisticsCustomerDtlData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class StatisticsCustomerDtlAdapter  extends BaseAdapter {

    private Context context;
    public StatisticsCustomerDtlData mDatas;
    private String type;

    /**
     * Only sets the context; mDatas must be assigned through the public field before the list asks
     * for rows.
     */
    public StatisticsCustomerDtlAdapter(Context context) {
        this.context = context;
    }


    /**
     * Type "CUSTOMER" turns on the tips icon and today's badge; any other non-null value hides the
     * icon.
     */
    public StatisticsCustomerDtlAdapter(Context context, StatisticsCustomerDtlData mDatas, String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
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
        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holderView = new ViewHolder();
            viewTree = LayoutInflater.from(context).inflate(
                    R.layout.statistics_customer_dtl_item, null);
            holderView.more_tips = (ImageView) viewTree
                    .findViewById(R.id.more_tips);
            holderView.statistics_customer_dtl_img = (ImageView) viewTree
                    .findViewById(R.id.statistics_customer_dtl_img);
            holderView.statistics_customer_dtl_name = (TextView) viewTree
                    .findViewById(R.id.statistics_customer_dtl_name);
            holderView.statistics_customer_dtl_num = (TextView) viewTree
                    .findViewById(R.id.statistics_customer_dtl_num);
            holderView.statistics_customer_dtl_amount = (TextView) viewTree
                    .findViewById(R.id.statistics_customer_dtl_amount);
            holderView.agent_team_count_num = (TextView) viewTree
                    .findViewById(R.id.agent_team_count_num);
            viewTree.setTag(holderView);// 绑定ViewHolder对象
        } else {
            viewTree = convertView;
            holderView = (ViewHolder) viewTree.getTag();// 取出ViewHolder对象
        }
        /*** 取出bean对象中的数据 */
        //获取数据
        StatisticsCustomerDtlData.AgentListBean AgentListBean = mDatas.getAgentList().get(position);

        if(type.equals("CUSTOMER")){
            holderView.more_tips.setVisibility(View.VISIBLE);
            // The badge shows only for a positive count today; with 3 today and a "huoban" factor
            // of 2 it reads "+6". The (Integer) cast throws if the stored value is not an Integer.
            if(AgentListBean.getSaruAddCountToday()>0){
                holderView.agent_team_count_num.setVisibility(View.VISIBLE);
                holderView.agent_team_count_num.setText("+"+AgentListBean.getSaruAddCountToday()*(Integer) SPUtils.get(context,"huoban",1,SPUtils.get(context,"username","","user_info")+""));
            }else{
                holderView.agent_team_count_num.setVisibility(View.GONE);
            }
        }else{
            holderView.more_tips.setVisibility(View.GONE);
        }

        holderView.statistics_customer_dtl_name.setText(AgentListBean.getSaruChief());
        // The total count is scaled by the same factor and turned into a String so setText does
        // not treat it as a resource id.
        holderView.statistics_customer_dtl_num.setText(AgentListBean.getSaruAddCount()*(Integer) SPUtils.get(context,"huoban",1,SPUtils.get(context,"username","","user_info")+"") + "");

        // The division is by an integer 10000, so it truncates when the count is integral; both
        // branches scale the amount by the "jiaoyi" factor.
        if (AgentListBean.getSaruTradeCount1() > 10000) {
            // Above 10000 the amount is divided by 10000, scaled by "jiaoyi", formatted by
            // Utils.formatDouble4 and followed by 万; e.g. 50000 with factor 1 becomes 5 before
            // formatting.
            holderView.statistics_customer_dtl_amount
                    .setText("￥" +Utils.formatDouble4( AgentListBean
                            .getSaruTradeCount1() / 10000*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"")) + "万");
        } else {
            // At or below 10000, including exactly 10000, the full amount times the factor is
            // shown with no suffix.
            holderView.statistics_customer_dtl_amount
                    .setText("￥" + Utils.formatDouble4(AgentListBean.getSaruTradeCount1()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"")));
        }

        // Glide loads the avatar into the row's ImageView; on a recycled row this replaces the
        // earlier request for the same view.
        Glide.with(context).load(AgentListBean.getImgUrl()).into(holderView.statistics_customer_dtl_img);

        return viewTree;
    }

    private class ViewHolder {
        private ImageView more_tips;
        private ImageView statistics_customer_dtl_img;
        private TextView statistics_customer_dtl_name;
        private TextView statistics_customer_dtl_num;
        private TextView statistics_customer_dtl_amount;
        private TextView agent_team_count_num;
    }
}
