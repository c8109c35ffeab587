/*
 * Home tab fragment that only routes: it inflates fragment_share_layout and turns its two rows
 * into launchers for the poster-sharing screen and the copy-sharing screen.
 */
package com.prinerel.amh.activity.ShareFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.MyFragment.SharePosterActivity;
import com.prinerel.amh.activity.MyFragment.ShareWenAnActivity;

/**
 * 首页"分享"标签：进入分享海报和分享文案
 */
public class FragmentShare extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_layout, container, false);
        // getActivity() is read inside the lambda, at click time, so the Intent uses whichever
        // activity hosts the fragment when the row is tapped.
        view.findViewById(R.id.share_poster_ll).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SharePosterActivity.class)));
        view.findViewById(R.id.share_wenan_ll).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ShareWenAnActivity.class)));
        return view;
    }
}
