/*
 * Shows home-page picture entries as a grid of images only. Each cell loads its picture URL with
 * Glide and shows one fixed drawable while loading and again if the load fails. A null data object
 * gives an empty grid.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.R;

/**
 * gridview适配器
 */
public class MainGrid2Adapter extends BaseAdapter {
    private Context ctx;
    private MainImgListData imageUrls;

    public MainGrid2Adapter(Context ctx, MainImgListData imageUrls) {
        this.ctx = ctx;
        this.imageUrls = imageUrls;

    }

    @Override
    public int getCount() {
        // A non-null data object must return a non-null picture list.
        return imageUrls == null ? 0 : imageUrls.getHomepicList().size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.getHomepicList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated once and its holder stored as the tag, so recycled cells skip
            // the findViewById lookup.
            convertView = View.inflate(ctx, R.layout.main_gridview_item2, null);
            holder.main_image = convertView.findViewById(R.id.main_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind starts a new load into the cell's image view. The placeholder covers the gap
        // while a reused cell waits for its new picture.
        Glide.with(ctx).load(imageUrls.getHomepicList().get(position).getPicUrl()).placeholder(R.drawable.kefuzhongxin).error(R.drawable.kefuzhongxin).into(holder.main_image);

        return convertView;
    }

    class ViewHolder {
        private ImageView main_image;
    }
}
