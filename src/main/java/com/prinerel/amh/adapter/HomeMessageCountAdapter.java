/*
 * Feeds a ListView of message categories from a HomeMessageData object. Each row shows a title,
 * content text, an icon loaded with Glide and an unread-count badge. getCount, getItem and getView
 * all read mDatas.getMessageList(), so that list must be present and must match what the ListView
 * was last told. Rows are inflated once, and their child views are cached in a ViewHolder kept in
 * the view's tag.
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
import com.prinerel.amh.Bean.HomeMessageData;
import com.prinerel.amh.R;

public class HomeMessageCountAdapter extends BaseAdapter {
        /**
         * Only the two-argument constructor assigns this, and getCount dereferences it. An adapter
         * meant for a list must therefore be built with both arguments.
         */
        private HomeMessageData mDatas;
        private Context context;

        public HomeMessageCountAdapter(Context context)
        {
              this.context = context;
        }

        public HomeMessageCountAdapter(Context context, HomeMessageData mDatas)
        {
              this.context = context;
              this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            return mDatas.getMessageList().size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.getMessageList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so one is inflated, its four
            // child views are looked up once, and they are stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.message_list_count_item,
                        null);

                viewHolder.mImg_state = (ImageView) convertView
                        .findViewById(R.id.message_count_state_iv);
                viewHolder.mTv_title = (TextView) convertView
                        .findViewById(R.id.message_count_title_tv);
                viewHolder.mTv_content = (TextView) convertView
                        .findViewById(R.id.message_count_content_tv);
                viewHolder.mIv_tips = (TextView) convertView
                        .findViewById(R.id.message_num_tv);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            HomeMessageData.MessageListBean info = mDatas.getMessageList().get(position);
            viewHolder.mTv_content.setText(info.getContent());
            viewHolder.mTv_title.setText(info.getTitle());
            Glide.with(context).load(info.getImgUrl()).into( viewHolder.mImg_state);
            // A zero count hides the badge with INVISIBLE, which keeps its space. Any other value,
            // negatives included, is shown as its number. Setting visibility in both branches
            // stops a recycled row from showing the previous message's count.
            if(info.getNum()==0) {
                viewHolder.mIv_tips.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.mIv_tips.setVisibility(View.VISIBLE);
                viewHolder.mIv_tips.setText(String.valueOf(info.getNum()));
            }

            return convertView;
        }
        private class ViewHolder {
            private ImageView mImg_state;
            private TextView mTv_title;
            private TextView mTv_content;
            private TextView mTv_data;
            private TextView mIv_tips;
        }
}
