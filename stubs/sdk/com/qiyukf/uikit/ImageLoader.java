// Stand-in for the Qiyu customer-service SDK's image loader: loads through Glide, which the app has.
package com.qiyukf.uikit;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    public static void loadImage(String url, ImageView view) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
