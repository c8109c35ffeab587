/*
 * Backs a ListView of customer search results that are all held in one SearchData object.
 * getCount, getItem and getView all read the same getCustomerInfoVOList list, so the data has to
 * come through the two-argument constructor before the list asks for rows. getView reuses
 * convertView together with a tagged ViewHolder, so the findViewById lookups run only once per
 * inflated row. Each bind then sets the name, level name and description text.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.SearchData;
import com.prinerel.amh.R;

public class MyCustomerSearchAdapter extends BaseAdapter {
    private Context context;
    private SearchData mDatas;

    public MyCustomerSearchAdapter(Context context) {
        this.context = context;
    }
    public MyCustomerSearchAdapter(Context context,SearchData mDatas) {
        this.context = context;
        this.mDatas=mDatas;
    }

    /**
     * The row count is the list size, so an empty list gives zero rows.
     */
    @Override
    public int getCount() {
        return mDatas.getCustomerInfoVOList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getCustomerInfoVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id because items have no stable key. Ids therefore move
        // whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout is inflated with no parent, so the inflater applies no layout params from
            // the parent. The holder is stored as the view's tag so a later reuse can recover it.
            myView = LayoutInflater.from(context).inflate(R.layout.mycustomer_search_item, null);

            viewHolder.search_name = myView.findViewById(R.id.search_name);
            viewHolder.search_lev = myView.findViewById(R.id.search_lev);
            viewHolder.search_phone=myView.findViewById(R.id.search_phone);

            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            viewHolder = (ViewHolder) myView.getTag();
        }
        SearchData.CustomerInfoVOListBean customerInfoVOListBean = mDatas.getCustomerInfoVOList().get(position);

        viewHolder.search_name.setText(customerInfoVOListBean.getName());
        viewHolder.search_lev.setText(customerInfoVOListBean.getLevelName());
        // The view named search_phone receives the description text from getDesc.
        viewHolder.search_phone.setText(customerInfoVOListBean.getDesc());

        return myView;
    }

    private class ViewHolder {
        private TextView search_name, search_phone, search_lev;
    }
}
