/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, with one
 * ImageDetailFragment per image URL. onCreate reads the starting index and the parcelable list of
 * image beans, and wraps the list in a FragmentStatePagerAdapter. A page-change listener keeps a
 * "current of total" indicator in step with the pager. The pager's position is saved on instance
 * state and, once restored, takes precedence over the intent's index.
 */
package com.prinerel.amh.activity.ShareFragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bd_ocr.activity.HackyViewPager;

import com.prinerel.amh.Bean.ShareWenanData;
import com.prinerel.amh.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Defaults to 0 when the launcher sets no index. A saved position overwrites it further
        // down.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean> reData = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URLS);


        mPager = (HackyViewPager)findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), reData);
        mPager.setAdapter(mAdapter);
        indicator = (TextView)findViewById(R.id.indicator);

        // The indicator always starts at page 1, even when pagerPosition is larger. It relies on
        // the page-change listener to correct it once another page is selected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // arg0 is zero-based, so the third page (arg0 = 2) shows 3 of the count.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A restored position wins over the intent extra, so the shown page survives recreation,
        // for example after rotation.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing or null list yields zero pages instead of throwing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from the bean's image URL only. The state adapter may destroy and
            // recreate these fragments as the user swipes away and back.
            return ImageDetailFragment.newInstance(fileList.get(position).getImgUrl());
        }

    }
}
