/*
 * Gives the banner library an image loader that passes each path object to Glide, which loads it
 * into the supplied ImageView.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 首页轮播图的图片加载（图片地址用 Glide 加载）
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
