/*
 * Backs a ListView of products from an NFCListData object, all read from getActProductVOList.
 * getView reuses rows through a tagged ViewHolder, shows the merchant name and the serial number,
 * and shows the bind view only for one specific state code.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerel.amh.Bean.NFCListData;
import com.prinerel.amh.R;

public class NFCListAdapter extends BaseAdapter {
    private Context context;
    private NFCListData mDatas;

    public NFCListAdapter(Context context) {
        this.context = context;
    }

    public NFCListAdapter(Context context, NFCListData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // The data object must be supplied through the two-argument constructor before the list
        // asks for a count.
        return mDatas.getActProductVOList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getActProductVOList().get(position);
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
            myView = LayoutInflater.from(context).inflate(R.layout.nfc_list_item, null);

            viewHolder.nfc_name = myView.findViewById(R.id.nfc_name);
            viewHolder.nfc_state = myView.findViewById(R.id.nfc_state);
            viewHolder.nfc_bind = myView.findViewById(R.id.nfc_bind);

            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            viewHolder = (ViewHolder) myView.getTag();
        }
        NFCListData.ActProductVOListBean actProductVOListBean = mDatas.getActProductVOList().get(position);

        viewHolder.nfc_name.setText(actProductVOListBean.getMer_name());
        // The serial number is shown with an "SN:" prefix. For example, a serial ABC123 is
        // displayed as SN:ABC123.
        viewHolder.nfc_state.setText("SN:" + actProductVOListBean.getProcSn());
        // Only state "6" shows nfc_bind; every other state hides it. Both branches run on each
        // bind so a reused row drops an earlier visibility. getProcState must be non-null.
        if (actProductVOListBean.getProcState().equals("6")) {
            viewHolder.nfc_bind.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nfc_bind.setVisibility(View.GONE);
        }
        return myView;
    }

    private class ViewHolder {
        private TextView nfc_name, nfc_state, nfc_bind;
    }


}
