// Stand-in for the Qiyu customer-service SDK's ViewPager: a plain androidx ViewPager.
package com.qiyukf.unicorn.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
