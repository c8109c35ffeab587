/*
 * Shows home-page picture entries in a grid, each with a name, a picture loaded by Glide and an
 * optional tips image taken from the entry's content field. The first time position 0 is bound,
 * the adapter may put a guide overlay over that cell, if the flag passed in allows it. Closing the
 * overlay calls Callback.click1 so the host can continue. The show counter limits this to one
 * attempt for each adapter instance.
 */
package com.prinerel.amh.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.R;
import com.prinerel.amh.views.ProductGuideComponent;

/**
 * gridview适配器
 */
public class MainGrid1Adapter extends BaseAdapter {
    private Context ctx;
    /**
     * Read only when the posted runnable runs. When false, the guide is never shown.
     */
    private boolean flag;
    private MainImgListData imageUrls;
    /**
     * Counts guide attempts. It goes up even when flag is false, so position 0's first bind is the
     * only chance to show the guide.
     */
    private int show = 0;
    /**
     * Kept in a field so the guide component's dismiss action can reach the guide that createGuide
     * returned.
     */
    private Guide guide1;
    private Callback mCallback;

    public MainGrid1Adapter(Context ctx, MainImgListData imageUrls, Callback callback,boolean flag) {
        this.ctx = ctx;
        this.imageUrls = imageUrls;
        this.mCallback = callback;
        this.flag = flag;

    }

    public interface Callback {
        public void click1();
    }

    @Override
    public int getCount() {
        // A null data object gives an empty grid. A non-null one must return a non-null picture
        // list.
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
            convertView = View.inflate(ctx, R.layout.main_gridview_item1, null);
            holder.iv_avatar = convertView.findViewById(R.id.main_iv_image);
            holder.tv_text = convertView.findViewById(R.id.main_iv_tv);
            holder.main_iv_tips = convertView.findViewById(R.id.main_iv_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_text.setText(imageUrls.getHomepicList().get(position).getName());
        Glide.with(ctx).load(imageUrls.getHomepicList().get(position).getPicUrl()).into(holder.iv_avatar);
        // An empty or null content value hides the tips image. It is set to GONE rather than left
        // alone, so a recycled cell does not keep showing the tips of an earlier entry.
        if (!TextUtils.isEmpty(imageUrls.getHomepicList().get(position).getContent())){
            holder.main_iv_tips.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(imageUrls.getHomepicList().get(position).getContent()).into(holder.main_iv_tips);
        }else {
            holder.main_iv_tips.setVisibility(View.GONE);
        }
        // convertView is reassigned above, so it is not effectively final. The runnable therefore
        // captures this copy instead.
        View convertView1 = convertView;
        if (position == 0) {
            if (show == 0) {
                // Posting defers the guide until after the current pass, so the target cell has
                // been attached and positioned before the overlay measures it.
                convertView1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            showGuideView(convertView1);
                        }
                    }
                });
                show++;
            }
        }
        return convertView;
    }

    /**
     * ctx must be an Activity, because the guide is shown over it. Closing the overlay in any way
     * fires onDismiss and so click1.
     */
    public void showGuideView(View view) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(10)
                .setHighTargetPaddingBottom(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                mCallback.click1();
            }
        });
        // The lambda reads guide1 only when it is clicked, which happens after createGuide has
        // assigned it on the next line.
        builder.addComponent(new ProductGuideComponent(() -> guide1.dismiss()));
        guide1 = builder.createGuide();
        guide1.show((Activity) ctx);
    }

    class ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_text;
        private ImageView main_iv_tips;
    }
}
