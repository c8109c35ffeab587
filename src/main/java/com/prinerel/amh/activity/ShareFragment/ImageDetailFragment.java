/*
 * One page of an image viewer. newInstance stores the image URL in the arguments Bundle, and
 * onCreateView reads it back and hands it to Glide. Tapping the image finishes the whole hosting
 * activity, not just this page.
 */
package com.prinerel.amh.activity.ShareFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.prinerel.amh.R;

/**
 * 图片浏览的一页：加载一张网络图片，点击关闭浏览
 */
public class ImageDetailFragment extends Fragment {
    private static final String IMAGE_URL = "url";

    /**
     * The URL goes through setArguments rather than a field so that it is still there when the
     * system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        ImageView image = view.findViewById(R.id.image_detail);
        // When no arguments were set, Glide gets a null model instead of the call failing on
        // getArguments().
        Glide.with(this).load(getArguments() != null ? getArguments().getString(IMAGE_URL) : null).into(image);
        image.setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
