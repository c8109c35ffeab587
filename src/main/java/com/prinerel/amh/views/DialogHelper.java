/*
 * Static helpers that build a small dialog from a layout resource and show it at once: a message
 * with two buttons, and a single input field. Both use create for an untitled dialog with a
 * transparent background. Every confirming click dismisses first and then calls the optional
 * listener. The returned dialog is already showing.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerel.amh.R;

/**
 * 通用弹框：两个按钮的提示框和一个输入框
 */
public class DialogHelper {

    /**
     * The callback receives the EditText itself, so the caller reads and checks its text.
     */
    public interface OnUpdateListener {
        void onUpdate(EditText text);
    }

    /**
     * 两个按钮的提示框，任一按钮点击后关闭；颜色为空时用默认颜色
     */
    public static Dialog getTwoButtonDialog(Context context, String title, String msg,
                                            String leftText, String leftColor,
                                            String rightText, String rightColor,
                                            View.OnClickListener leftListener,
                                            View.OnClickListener rightListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.views_two_button_dialog, null);
        final Dialog dialog = create(context, view);
        ((TextView) view.findViewById(R.id.views_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.views_dialog_msg)).setText(msg);
        TextView left = view.findViewById(R.id.views_dialog_left);
        TextView right = view.findViewById(R.id.views_dialog_right);
        left.setText(leftText);
        right.setText(rightText);
        // A colour must be a string that Color.parseColor accepts. Null or empty keeps the
        // layout's colour.
        if (!TextUtils.isEmpty(leftColor)) {
            left.setTextColor(Color.parseColor(leftColor));
        }
        if (!TextUtils.isEmpty(rightColor)) {
            right.setTextColor(Color.parseColor(rightColor));
        }
        // The dialog closes even when no listener is given, and it is already dismissed when the
        // listener runs.
        left.setOnClickListener(v -> {
            dialog.dismiss();
            if (leftListener != null) {
                leftListener.onClick(v);
            }
        });
        right.setOnClickListener(v -> {
            dialog.dismiss();
            if (rightListener != null) {
                rightListener.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 输入框弹框，右边按钮确认时把输入框交给回调
     */
    public static Dialog getUpdateDialog(Context context, String title, String text, String hint,
                                         int inputType, int maxLength, String leftText, String rightText,
                                         OnUpdateListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.views_update_dialog, null);
        final Dialog dialog = create(context, view);
        ((TextView) view.findViewById(R.id.views_dialog_title)).setText(title);
        final EditText input = view.findViewById(R.id.views_dialog_input);
        input.setInputType(inputType);
        // setFilters replaces any filters set in the layout. Because the filter is set before
        // setText, a preset text longer than maxLength is cut to that length.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setHint(hint);
        input.setText(text);
        TextView left = view.findViewById(R.id.views_dialog_left);
        TextView right = view.findViewById(R.id.views_dialog_right);
        left.setText(leftText);
        right.setText(rightText);
        // The left button only closes the dialog and never reaches the callback.
        left.setOnClickListener(v -> dialog.dismiss());
        right.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onUpdate(input);
            }
        });
        dialog.show();
        return dialog;
    }

    private static Dialog create(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
