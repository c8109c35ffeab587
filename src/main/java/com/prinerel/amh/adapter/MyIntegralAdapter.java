/*
 * Backs a ListView of entries from a MyIntegralData object. Every count, item and row lookup goes
 * through getJfInfoVOList. getView inflates my_integral_item only when no recycled view is
 * offered, caches its four text views in a tagged ViewHolder, and on each bind writes the type,
 * getResaon text, amount and time of the entry at that position.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.MyIntegralData;
import com.prinerel.amh.R;

public class MyIntegralAdapter extends BaseAdapter{

    private Context context;
    /**
     * This field is public, so callers can replace the data object. After a replacement the list
     * only redraws once the adapter reports the change.
     */
    public MyIntegralData mDatas;

    public MyIntegralAdapter(Context context) {
        this.context = context;
    }

    public MyIntegralAdapter(Context context, MyIntegralData mDatas) {
        this.context = context;
        this.mDatas=mDatas;
    }

    @Override
    public int getCount() {
        // All three data methods index the same list, which must be non-null. The one-argument
        // constructor leaves mDatas unset.
        return mDatas.getJfInfoVOList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getJfInfoVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder viewHolder;
        // A null convertView means the ListView has no row to reuse. In that case a new row is
        // inflated and its views are looked up once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            myView = LayoutInflater.from(context).inflate(R.layout.my_integral_item, null);
            viewHolder.my_integral_title=myView.findViewById(R.id.my_integral_title);
            viewHolder.my_integral_sn=myView.findViewById(R.id.my_integral_sn);
            viewHolder.my_integral_num=myView.findViewById(R.id.my_integral_num);
            viewHolder.my_integral_date=myView.findViewById(R.id.my_integral_date);

            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            viewHolder = (ViewHolder) myView.getTag();
        }
        MyIntegralData.JfInfoVOListBean jfInfoVOListBean=mDatas.getJfInfoVOList().get(position);

        viewHolder.my_integral_title.setText(jfInfoVOListBean.getType());
        viewHolder.my_integral_sn.setText(jfInfoVOListBean.getResaon());
        // Appending "" turns the amount into its text form, whatever its type, so setText receives
        // a CharSequence. An int argument would instead select the overload that takes a string
        // resource id.
        viewHolder.my_integral_num.setText(jfInfoVOListBean.getAmount()+"");
        viewHolder.my_integral_date.setText(jfInfoVOListBean.getTime());

        return myView;
    }

    private class ViewHolder {

        private TextView my_integral_title,my_integral_sn,my_integral_num,my_integral_date;

    }
}
