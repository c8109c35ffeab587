/*
 * Shows the account-detail rows of a ProfitDetailsData, one details_account_item per entry with
 * its type description and a formatted total, and highlights one row. The highlight index lives in
 * clickTemp, which setSeclection sets and getView compares with each position, so at most one row
 * is drawn selected. Views are recycled via a tag-held ViewHolder, which is why both branches of
 * the highlight test reset the background and both text colors.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerel.amh.Bean.ProfitDetailsData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class DetailsAccountAdapter extends BaseAdapter {
    private Context mContext;
    private ProfitDetailsData mDatas;

    /**
     * Position of the highlighted row. The value -1 matches no position, so nothing is highlighted
     * until setSeclection is called.
     */
    private int clickTemp = -1;

    public DetailsAccountAdapter(Context context) {
        mContext = context;
    }

    public DetailsAccountAdapter(Context context, ProfitDetailsData mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getAccountDtl().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getAccountDtl().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.details_account_item, null);
            holder.details_account_amount = (TextView) convertView.findViewById(R.id.details_account_amount);
            holder.details_account_name = (TextView) convertView.findViewById(R.id.details_account_name);
            holder.details_account_ll = (LinearLayout) convertView.findViewById(R.id.details_account_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProfitDetailsData.AccountDtlBean entity = mDatas.getAccountDtl().get(position);
        holder.details_account_name.setText(entity.getAccountTypeDesc());
        // The total is multiplied by the Integer stored under "jiaoyi" for the current username
        // (default 1) and then formatted with Utils.formatDouble4. For example, 100.0 times 2
        // gives 200.0 before formatting.
        holder.details_account_amount.setText(Utils.formatDouble4(entity.getTotalAmount()*(Integer)SPUtils.get(mContext,"jiaoyi",1,SPUtils.get(mContext,"username","","user_info")+""))+"");

        // Both branches set all three properties because a recycled view may still carry the
        // selected styling from another position.
        if (clickTemp == position) {
            holder.details_account_ll.setBackgroundResource(R.drawable.details_account_select);
            holder.details_account_amount.setTextColor(mContext.getResources().getColor(R.color.new_content));
            holder.details_account_name.setTextColor(mContext.getResources().getColor(R.color.new_content));
        } else {
            holder.details_account_ll.setBackgroundResource(R.drawable.details_account_normal);
            holder.details_account_amount.setTextColor(mContext.getResources().getColor(R.color.content_tag_txt_color));
            holder.details_account_name.setTextColor(mContext.getResources().getColor(R.color.content_tag_txt_color));
        }
        return convertView;
    }

    /**
     * Only stores the index and does not notify the list. The highlight appears when rows are next
     * rebound, for example after notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    private class ViewHolder {
        TextView details_account_name, details_account_amount;
        LinearLayout details_account_ll;
    }
}
