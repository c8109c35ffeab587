/*
 * Fills a grid with the images of one share-material item. Each cell loads
 * getImgInfo().get(position).getImgUrl() into iv_image with Glide. A null item produces an empty
 * grid, and cells reuse their views through a tagged ViewHolder.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.ShareWenanData;
import com.prinerel.amh.R;

public class NoScrollGridAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * This holds a single bean, not a list of URLs; its getImgInfo list supplies every cell.
     */
    private ShareWenanData.ShareMaterialVOListBean imageUrls;

    public NoScrollGridAdapter(Context ctx, ShareWenanData.ShareMaterialVOListBean imageUrls) {
        this.ctx = ctx;
        this.imageUrls=imageUrls;
    }

    @Override
    public int getCount() {
        // A null bean yields zero cells, so getItem and getView are never reached. When the bean
        // is set, getImgInfo must be non-null.
        return imageUrls == null ? 0 : imageUrls.getImgInfo().size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.getImgInfo().get(position);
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
            // The layout is inflated with no parent, and the new view takes the place of the
            // missing convertView so it is the one returned.
            convertView = View.inflate(ctx, R.layout.item_gridview, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is reloaded on every bind, which replaces the image of the cell's earlier
        // position.
        Glide.with(ctx)
                .load(imageUrls.getImgInfo().get(position).getImgUrl())
                .into(holder.iv_avatar);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_avatar;
    }
}
