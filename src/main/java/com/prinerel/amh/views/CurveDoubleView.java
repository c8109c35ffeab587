/*
 * Line chart for decimal amounts. Each point's label is rounded to two places, half-up, with
 * trailing zeros dropped.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 小数折线图（交易额，单位如"万"）
 */
public class CurveDoubleView extends CurveBaseView {

    public CurveDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //数据刷新
    public void updateDate(ArrayList<Double> values, ArrayList<String> dates, String unit) {
        setPoints(values, dates, unit);
    }

    @Override
    String label(Number value) {
        // Examples: 3.456 gives "3.46", 2.50 gives "2.5", and 10.0 gives "10". toPlainString keeps
        // the result out of exponent form.
        return BigDecimal.valueOf(value.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
