// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves:
// a one-level options picker laid over the host view, a wheel (NumberPicker) of the items'
// texts between a cancel and a submit button; submit reports the chosen index to the listener. An item's
// text or index typed into the wheel's text field is taken as the choice too.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int subCalSize;
    private final int submitColor;
    private final int cancelColor;
    private final int textColorCenter;
    private final ViewGroup decorView;
    private final List<T> items = new ArrayList<>();
    private View rootView;
    private NumberPicker wheel;
    private String shownText; // the wheel's text field when it was filled

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int subCalSize, int submitColor,
                             int cancelColor, int textColorCenter, ViewGroup decorView) {
        this.context = context;
        this.listener = listener;
        this.subCalSize = subCalSize;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.textColorCenter = textColorCenter;
        this.decorView = decorView;
    }

    public void setPicker(List<T> optionsItems) {
        items.clear();
        if (optionsItems != null) {
            items.addAll(optionsItems);
        }
        if (wheel != null) {
            fillWheel();
        }
    }

    public void show() {
        if (rootView != null) {
            return;
        }
        ViewGroup parent = decorView;
        if (parent == null) {
            parent = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        rootView = createView();
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (rootView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        rootView = null;
        wheel = null;
    }

    private View createView() {
        FrameLayout outmost = new FrameLayout(context);
        outmost.setBackgroundColor(0x60000000);
        outmost.setClickable(true);
        outmost.setOnClickListener(v -> dismiss());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button("取消", cancelColor, "cancel");
        cancel.setId(android.R.id.button2);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = button("确定", submitColor, "submit");
        submit.setId(android.R.id.button1);
        submit.setOnClickListener(v -> {
            typedChoice();
            if (listener != null) {
                listener.onOptionsSelect(items.isEmpty() ? 0 : wheel.getValue(), 0, 0, v);
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        content.addView(bar);

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColorCenter);
        }
        fillWheel();
        content.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        outmost.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return outmost;
    }

    /** A choice typed into the wheel's text field (an item's text or its index) turns the wheel to it. */
    private void typedChoice() {
        String typed = inputText();
        for (int i = 0; i < items.size() && !typed.equals(shownText); i++) {
            if (typed.equals(String.valueOf(items.get(i))) || typed.equals(String.valueOf(i))) {
                wheel.setValue(i);
            }
        }
    }

    private String inputText() {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof EditText) {
                return ((EditText) wheel.getChildAt(i)).getText().toString().trim();
            }
        }
        return "";
    }

    private TextView button(String text, int color, String tag) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 15);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    private void fillWheel() {
        wheel.setDisplayedValues(null);
        if (items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setVisibility(View.INVISIBLE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
        shownText = inputText();
    }
}
