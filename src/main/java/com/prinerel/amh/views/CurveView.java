/*
 * Line chart for whole-number counts. Each point's label is the value's intValue, and any fraction
 * is cut off.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 整数折线图（人数、台数）
 */
public class CurveView extends CurveBaseView {

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //数据刷新
    public void updateDate(ArrayList<Integer> values, ArrayList<String> dates, String unit) {
        setPoints(values, dates, unit);
    }

    @Override
    String label(Number value) {
        return String.valueOf(value.intValue());
    }
}
