/*
 * Shows share posters as a list of images loaded from URLs with Glide. Each image's size comes
 * from Constants.displayWidth. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. The list behind every method is `mDatas.getImgInfoVOList()`.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.SharePosterData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.Constants;

public class SharePosterAdapter extends BaseAdapter {
    private Context context;
    private SharePosterData mDatas;

    public SharePosterAdapter(Context context) {
        this.context = context;
    }

    public SharePosterAdapter(Context context, SharePosterData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getImgInfoVOList().size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.getImgInfoVOList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.share_poster_item, null);
            holder.recomm_share_img = view.findViewById(R.id.recomm_share_img);
            // Size is set only when a row is inflated, from the display width. With a width of
            // 1080 the image is 360 wide and 1080*450/750 = 648 high, so each image keeps a
            // 360:648 shape.
            int width = Constants.displayWidth / 3;
            int height = Constants.displayWidth * 450 / 750;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.recomm_share_img.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SharePosterData.ImgInfoVOListBean bean = mDatas.getImgInfoVOList().get(i);
        // Glide's into() replaces any earlier request on this ImageView, so a recycled row shows
        // the new poster.
        Glide.with(context).load(bean.getImgUrl()).into(holder.recomm_share_img);
        return view;
    }

    private class ViewHolder {
        private ImageView recomm_share_img;
    }
}
