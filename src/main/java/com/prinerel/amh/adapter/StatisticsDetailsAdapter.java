/*
 * Feeds a ListView with daily or monthly totals from one StatisticsDetailsData, choosing the list
 * by the type string on every count, item and row call. Each total is multiplied by the per-user
 * "jiaoyi" factor read through SPUtils, falling back to 1, and the product decides between a
 * 万-scaled value and the plain number. The state string "tra" adds a "￥" prefix.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.StatisticsDetailsData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class StatisticsDetailsAdapter extends BaseAdapter {

    private Context context;
    public StatisticsDetailsData mDatas;
    /**
     * "DAY" selects the day list; any other non-null value selects the month list.
     */
    public String type;
    /**
     * "tra" prefixes amounts with "￥"; anything else shows the bare number.
     */
    public String state;

    /**
     * Leaves mDatas, type and state null; all three are public and must be set before binding,
     * since getCount, getItem and getView dereference them.
     */
    public StatisticsDetailsAdapter(Context context) {
        this.context = context;
    }


    public StatisticsDetailsAdapter(Context context, StatisticsDetailsData mDatas, String type, String state) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
        this.state = state;
    }

    @Override
    public int getCount() {
        // Must follow the same rule as getView, or positions would index the wrong list.
        if(type.equals("DAY")){
            return mDatas.getDayList().size();//返回数组的长度
        }else{
            return mDatas.getMonthList().size();//返回数组的长度
        }
    }

    @Override
    public Object getItem(int position) {
        if(type.equals("DAY")){
            return mDatas.getDayList().get(position);//返回对应的数据项
        }else{
            return mDatas.getMonthList().get(position);//返回对应的数据项
        }
    }

    @Override
    public long getItemId(int position) {
        return position;//获得某行的ID
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewTree;
        ViewHolder holderView;
        // Recycled rows skip inflation and reuse the two text views cached in the tag.
        if (convertView == null) {
            holderView = new ViewHolder();
            viewTree = LayoutInflater.from(context).inflate(
                    R.layout.statistics_details_item, null);
            holderView.statistics_data = (TextView) viewTree
                    .findViewById(R.id.statistics_date);
            holderView.statistics_amount = (TextView) viewTree
                    .findViewById(R.id.statistics_amount);
            viewTree.setTag(holderView);// 绑定ViewHolder对象
        } else {
            viewTree = convertView;
            holderView = (ViewHolder) viewTree.getTag();// 取出ViewHolder对象
        }
        if(type.equals("DAY")){
            /*** 取出bean对象中的数据 */
            //获取数据
            StatisticsDetailsData.DayListBean DayListBean = mDatas.getDayList().get(position);

            // Day rows join the date and weekday with a space.
            holderView.statistics_data.setText(DayListBean.getCountDate() + " " + DayListBean.getCountWeek());

            // The threshold is tested on the scaled value, not the raw count: a count of 6000 with
            // factor 2 gives 12000, which passes.
            if (DayListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") > 10000) {
                if(state.equals("tra")){
                    // Dividing by 10000.0 keeps the fraction: 6000 / 10000.0 * 2 = 1.2, formatted
                    // by Utils.formatDouble4 and followed by 万. This day branch puts a space after
                    // ￥.
                    holderView.statistics_amount.setText( "￥ "+Utils.formatDouble4(DayListBean.getCount() / 10000.0*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+""))+ "万");
                }else{
                    holderView.statistics_amount.setText(Utils.formatDouble4(DayListBean.getCount() / 10000.0* (Integer)SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+""))+ "万");
                }
            } else {
                if(state.equals("tra")){
                    // At or below 10000 the product is shown unformatted; 4000 with factor 2 gives
                    // "￥8000", with no space after ￥.
                    holderView.statistics_amount.setText("￥" + DayListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") + "");
                }else{
                    holderView.statistics_amount.setText(DayListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") + "");
                }
            }
        }else{
            /*** 取出bean对象中的数据 */
            //获取数据
            StatisticsDetailsData.MonthListBean MonthListBean = mDatas.getMonthList().get(position);

            // Month rows show only the date.
            holderView.statistics_data.setText(MonthListBean.getCountDate());

            // Same scaled threshold as the day branch.
            if (MonthListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") > 10000) {
                if(state.equals("tra")){
                    holderView.statistics_amount
                            .setText("￥ "+Utils.formatDouble4(MonthListBean
                                    .getCount() / 10000.0*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+""))+ "万");
                }else{
                    holderView.statistics_amount
                            .setText(Utils.formatDouble4(MonthListBean
                                    .getCount() / 10000.0*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+""))+ "万");
                }

            } else {
                if(state.equals("tra")){
                    // Unlike the day branch, the plain month amount keeps a space after ￥.
                    holderView.statistics_amount
                            .setText("￥ "+MonthListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") + "");
                }else{
                    holderView.statistics_amount
                            .setText(MonthListBean.getCount()*(Integer) SPUtils.get(context,"jiaoyi",1,SPUtils.get(context,"username","","user_info")+"") + "");
                }
            }
        }
        return viewTree;
    }

    private class ViewHolder {
        private TextView statistics_data;
        private TextView statistics_amount;
    }
}
