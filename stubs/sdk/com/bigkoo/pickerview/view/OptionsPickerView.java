// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves:
// a one-level options picker laid over the host view, a list of the items' texts (one chosen,
// the first at the start) under a cancel and a submit button; submit reports the chosen index
// to the listener. Ids: the list android:list, submit android:button1, cancel android:button2.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
    private ListView wheel;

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

    /**
     * Dismiss is private in this stub, so only the buttons or the mask close the picker; the
     * library's picker offers a public dismiss().
     */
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
            if (listener != null) {
                listener.onOptionsSelect(items.isEmpty() ? 0 : wheel.getCheckedItemPosition(), 0, 0, v);
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        content.addView(bar);

        // A scrolling single-choice list stands in for the library's wheel, and a tap checks a
        // row.
        wheel = new ListView(context);
        wheel.setId(android.R.id.list);
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fillWheel();
        content.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        outmost.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return outmost;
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
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheel.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(textColorCenter);
                return row;
            }
        });
        wheel.setItemChecked(0, !items.isEmpty());
        wheel.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }
}
