/*
 * Shows a customer's credit cards as a list for picking a payment card, marking one row as
 * selected. The list behind getCount, getItem and getView is `mDatas.getCreditCardInfoVOList()`,
 * so that list's order and size decide the rows. The row index in `select` starts at -1, which
 * matches no row. Until `setSeclection` stores an index, every row draws in the normal style. Rows
 * are inflated once and reused through a ViewHolder kept in the view's tag.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerel.amh.Bean.MyCardListData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.Utils;

/**
 * Drives a classic ListView or GridView through BaseAdapter, and fills rows itself in getView.
 */
public class PaymentCardListAdapter extends BaseAdapter {
    private MyCardListData mDatas;
    private Context context;
    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int select = -1;

    public PaymentCardListAdapter(Context context) {
        this.context = context;
    }

    public PaymentCardListAdapter(Context context, MyCardListData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getCreditCardInfoVOList().size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.getCreditCardInfoVOList().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids change when the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_card_list_item, null);
            holder.payment_img = convertView.findViewById(R.id.payment_img);
            holder.payment_select = convertView.findViewById(R.id.payment_select);
            holder.payment_name = convertView.findViewById(R.id.payment_name);
            holder.payment_user_name = convertView.findViewById(R.id.payment_user_name);
            holder.payment_reason = convertView.findViewById(R.id.payment_reason);
            holder.payment_ll = convertView.findViewById(R.id.payment_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyCardListData.CreditCardInfoVOListBean bean = mDatas.getCreditCardInfoVOList().get(position);
        String cardNum = bean.getCardNum();
        // Only the last four digits are shown when the number is longer than four: "6222001234"
        // has length 10, so start is 6 and num is "1234". Otherwise the whole value is shown.
        if (cardNum != null && cardNum.length() > 4) {
            int end = cardNum.length();
            int start = end - 4;
            String num = cardNum.substring(start, end);
            holder.payment_reason.setText("尾号" + num + "\t\t\t" + bean.getMinAmount() + "\t|\t" + bean.getMaxAmount());
        } else {
            holder.payment_reason.setText("尾号" + cardNum + "\t\t\t" + bean.getMinAmount() + "\t|\t" + bean.getMaxAmount());
        }
        holder.payment_name.setText(bean.getCardName());
        holder.payment_user_name.setText(bean.getName());
        // Both branches set the background, check icon, all three text colours and the card image.
        // A recycled row therefore never keeps the other state's look.
        if (select == position) {
            holder.payment_ll.setBackgroundResource(R.drawable.payment_card_select);
            holder.payment_select.setImageResource(R.drawable.nocard_check_select);
            holder.payment_name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.payment_user_name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.payment_reason.setTextColor(Color.parseColor("#FFFFFF"));
            Utils.cardImg(bean.getCardName(), holder.payment_img);
        } else {
            holder.payment_ll.setBackgroundResource(R.drawable.payment_card_normal);
            holder.payment_select.setImageResource(R.drawable.nocard_check_normal);
            holder.payment_name.setTextColor(Color.parseColor("#BFBFBF"));
            holder.payment_user_name.setTextColor(Color.parseColor("#BFBFBF"));
            holder.payment_reason.setTextColor(Color.parseColor("#BFBFBF"));
            Utils.cardImgNormal(bean.getCardName(), holder.payment_img);
        }
        return convertView;
    }

    /**
     * Only stores the index and does not notify the adapter, so the highlight moves when the rows
     * are next drawn.
     */
    public void setSeclection(int position) {
        this.select = position;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private ImageView payment_img, payment_select;
        private TextView payment_name, payment_user_name, payment_reason;
        private LinearLayout payment_ll;
    }

    public interface CardCallBack {
        void click1(View view);
    }
}
