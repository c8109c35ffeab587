/*
 * Makes a one-line news ticker on a TextSwitcher. A main-thread runnable shows the next string
 * every stillTime ms and reposts itself, the switcher slides the text upward, and a tap reports
 * the index on screen. startAutoScroll begins the cycle, and detaching from the window stops it.
 */
package com.prinerel.amh.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 竖向滚动的快讯：每隔 stillTime 换下一条，点击回调当前下标
 */
public class VerticalTextview extends TextSwitcher {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> textList = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet, so the first tick shows index 0.
     */
    private int currentId = -1;
    private long stillTime = 3000;
    private float textSize = 13;
    private int padding = 5;
    private int textColor = 0xff353535;
    private OnItemClickListener itemClickListener;

    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps to the first item after the last one. With an empty list nothing is shown,
                // but the runnable still reposts and keeps running until removed. stillTime is
                // read on every tick, so a new value applies from the next delay.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds the text views the switcher alternates between, using the style fields as they
        // are at that moment.
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setMaxLines(1);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
            t.setOnClickListener(v -> {
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    // The modulo keeps the reported index inside a list that shrank after the item
                    // was shown: index 5 with 3 items reports 2.
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            });
            return t;
        });
        setAnimTime(300);
    }

    /**
     * Restyles the children already built and stores the values for any built later; text size is
     * in sp and padding is in pixels.
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
        }
    }

    public void setAnimTime(long animDuration) {
        // The incoming text moves from one own height below up into place, and the outgoing text
        // moves one height above, so the text scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    public void setTextList(ArrayList<String> titles) {
        // Keeps the caller's list itself, not a copy, and resets the index so the next tick shows
        // the first item.
        textList = titles;
        currentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void startAutoScroll() {
        // Removing any pending post first stops repeated calls from running two cycles at once.
        handler.removeCallbacks(scroll);
        handler.post(scroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scroll);
    }
}
