/*
 * Shows the user's credit cards, one swipeable row each, with a delete button, an auth label and a
 * bill button. Taps on these report the row position through CardCallBack as click1, click2 and
 * click3. Each row shows either bill details or a tips text, chosen by the card's repay flag.
 * MyOnSlipStatusListener shares the static set MyCardListActivity.sets: opening a row first closes
 * and removes every recorded layout, then records the new one, and any other status removes the
 * row from the set.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerel.amh.Bean.MyCardListData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.MyFragment.MyCardListActivity;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.SwipeListLayout;

public class MyCardListAdapter extends BaseAdapter {
    private Context context;
    private MyCardListData mDatas;
    private CardCallBack mCallback;

    /**
     * Neither the data nor the callback is set here. getCount and the click handlers read both, so
     * a working list is built with the three-argument constructor.
     */
    public MyCardListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the size of the card list, and position indexes the same list
        // everywhere below.
        return mDatas.getCreditCardInfoVOList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getCreditCardInfoVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The views are looked up and the swipe listener is attached only when a row is first
        // inflated. A recycled row keeps its listener and returns its holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_card_list_item, null);
            viewHolder.xinyongka_img = (ImageView) convertView.findViewById(R.id.xinyongka_img);
            viewHolder.xinyongka_name = (TextView) convertView.findViewById(R.id.xinyongka_name);
            viewHolder.xinyongka_num = (TextView) convertView.findViewById(R.id.xinyongka_num);
            viewHolder.xinyongka_auth = (TextView) convertView.findViewById(R.id.xinyongka_auth);
            viewHolder.swipeListLayout = (SwipeListLayout) convertView
                    .findViewById(R.id.sll_main);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            // swipeListLayout is a static field, so it is read right after it is assigned. This
            // way the listener captures the layout of the row that was just inflated.
            viewHolder.swipeListLayout.setOnSwipeStatusListener(new MyOnSlipStatusListener(viewHolder.swipeListLayout));
            viewHolder.xinyongka_bill_ll = (LinearLayout) convertView.findViewById(R.id.xinyongka_bill_ll);
            viewHolder.xinyongka_tips = (TextView) convertView.findViewById(R.id.xinyongka_tips);
            viewHolder.xinyongka_zdr = (TextView) convertView.findViewById(R.id.xinyongka_zdr);
            viewHolder.xinyongka_hkr = (TextView) convertView.findViewById(R.id.xinyongka_hkr);
            viewHolder.xinyongka_syts = (TextView) convertView.findViewById(R.id.xinyongka_syts);
            viewHolder.xinyongka_amount = (TextView) convertView.findViewById(R.id.xinyongka_amount);
            viewHolder.xinyongka_bill_btn = (LinearLayout) convertView.findViewById(R.id.xinyongka_bill_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCardListData.CreditCardInfoVOListBean item = mDatas.getCreditCardInfoVOList().get(position);

        // A flag of "1" shows the auth label, and any other non-null flag hides it. A null flag
        // leaves the label's visibility unchanged.
        if (item.getFlag() != null) {
            if (item.getFlag().equals("1")) {
                viewHolder.xinyongka_auth.setVisibility(View.VISIBLE);
            } else {
                viewHolder.xinyongka_auth.setVisibility(View.GONE);
            }
        }

        String cardNum = item.getCardNum();

        // A number longer than four characters is cut to its last four, so "123456789" shows as
        // "6789" plus a space and the name. Shorter numbers are shown whole, and a null number is
        // printed as "null".
        if (cardNum != null && cardNum.length() > 4) {
            String str = cardNum.substring(cardNum.length() - 4, cardNum.length());
            viewHolder.xinyongka_num.setText(str + " " + item.getName());
        } else {
            viewHolder.xinyongka_num.setText(cardNum + " " + item.getName());
        }
        viewHolder.xinyongka_name.setText(item.getCardName());

        // 判断是否出帐单
        if (item.getIsRepay() == 1) {
            // A repay flag of 1 hides the tips and fills the bill block. Each date gets the 日
            // suffix, so a bill date of 5 shows "5日".
            viewHolder.xinyongka_tips.setVisibility(View.GONE);
            viewHolder.xinyongka_bill_ll.setVisibility(View.VISIBLE);
            viewHolder.xinyongka_zdr.setText(item.getBillDate() + "日");
            viewHolder.xinyongka_hkr.setText(item.getRepaymentDate() + "日");
            viewHolder.xinyongka_amount.setText("￥" + item.getBillAmount());
            // Zero days left shows only "还款日". Otherwise the remaining count is embedded, so 3
            // shows "还款日剩余3天".
            if (item.getLastDay() == 0) {
                viewHolder.xinyongka_syts.setText("还款日");
            } else {
                viewHolder.xinyongka_syts.setText("还款日剩余" + item.getLastDay() + "天");
            }
        } else {
            // Any repay value other than 1 shows the tips and hides the whole bill block.
            viewHolder.xinyongka_tips.setVisibility(View.VISIBLE);
            viewHolder.xinyongka_bill_ll.setVisibility(View.GONE);
        }

        Utils.cardImg(item.getCardName(), viewHolder.xinyongka_img);

        // The click listeners are replaced on every bind, so a recycled row reports its current
        // position. Delete maps to click1, the auth label to click2 and the bill button to click3.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click1(position);
            }
        });

        viewHolder.xinyongka_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click2(position);
            }
        });

        viewHolder.xinyongka_bill_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click3(position);
            }
        });


        return convertView;
    }

    /**
     * Implemented by the host to handle row actions. The position argument indexes the card list
     * this adapter was built with.
     */
    public interface CardCallBack {
        void click1(int position);

        void click2(int position);

        void click3(int position);
    }

    /**
     * This is the only constructor that sets the data and the callback, both of which getView and
     * the click handlers depend on.
     */
    public MyCardListAdapter(Context context, MyCardListData mData, CardCallBack callBack) {
        this.context = context;
        this.mDatas = mData;
        this.mCallback = callBack;
    }

    public static class ViewHolder {

        private ImageView xinyongka_img;
        private TextView xinyongka_name;
        private TextView xinyongka_num;
        private TextView xinyongka_auth;
        /**
         * Static, so every holder shares one reference, and each inflation overwrites it with the
         * newest row's layout.
         */
        public static SwipeListLayout swipeListLayout;
        TextView tv_delete;
        private ImageView xinyongka_delete;
        private LinearLayout xinyongka_bill_ll;
        private TextView xinyongka_tips;
        private TextView xinyongka_zdr;
        private TextView xinyongka_hkr;
        private TextView xinyongka_syts;
        private TextView xinyongka_amount;
        private LinearLayout xinyongka_bill_btn;

    }


    /**
     * Item滑动状态监听器
     */
    public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        /**
         * The row layout this listener watches. It is the entry added to or removed from
         * MyCardListActivity.sets.
         */
        public SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // On Open, each layout already in the set is closed with animation and removed. Then
            // this row's layout is added, so the set is meant to track the one open row.
            if (status == SwipeListLayout.Status.Open) {
                // 如果有其他的item是展开的则将其关闭
                if (MyCardListActivity.sets.size() >= 0) {
                    for (SwipeListLayout s : MyCardListActivity.sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        MyCardListActivity.sets.remove(s);
                    }
                }
                // 将正在滑动的Item添加到记录中
                MyCardListActivity.sets.add(slipListLayout);
            } else {
                // 移除出去
                if (MyCardListActivity.sets.contains(slipListLayout)) {
                    // Any status other than Open removes this row's layout from the set if it is
                    // recorded.
                    MyCardListActivity.sets.remove(slipListLayout);
                }
            }
        }


        /**
         * The animation-start callbacks do nothing, and only onStatusChanged updates the open set.
         */
        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }

    }
}
