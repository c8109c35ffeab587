/*
 * Builds a titled alert dialog with a custom content view and right (positive) and left (negative)
 * buttons. The setters only record values and return this. create inflates the layout, fills it,
 * wires each button to its listener with the dialog passed in, and returns the dialog without
 * showing it. The buttons never dismiss by themselves, so a listener has to call dismiss on the
 * dialog it receives.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinerel.amh.R;

/**
 * 自定义提示框：标题、内容 View、确定/取消按钮。按钮不会自己关闭弹框，由监听决定；
 * 没设置取消文字和取消监听时不显示取消按钮。
 */
public class CustomAlertDialogCreater {

    /**
     * The listener receives the dialog so it can dismiss it or read its views.
     */
    public interface DialogBtnListner {
        void onClick(Dialog d);
    }

    private final Context context;
    private String title;
    private View view;
    private String positiveText;
    private String negativeText;
    private DialogBtnListner positiveListener;
    private DialogBtnListner negativeListener;

    private CustomAlertDialogCreater(Context context) {
        this.context = context;
    }

    public static CustomAlertDialogCreater build(Context context) {
        return new CustomAlertDialogCreater(context);
    }

    public CustomAlertDialogCreater setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomAlertDialogCreater setView(View view) {
        this.view = view;
        return this;
    }

    public CustomAlertDialogCreater setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CustomAlertDialogCreater setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public CustomAlertDialogCreater setOnPositiveListener(DialogBtnListner listener) {
        this.positiveListener = listener;
        return this;
    }

    public CustomAlertDialogCreater setOnNegativeListener(DialogBtnListner listener) {
        this.negativeListener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.views_custom_alert_dialog, null);
        TextView titleTv = root.findViewById(R.id.views_dialog_title);
        FrameLayout content = root.findViewById(R.id.views_dialog_content);
        TextView positive = root.findViewById(R.id.views_dialog_right);
        TextView negative = root.findViewById(R.id.views_dialog_left);
        titleTv.setText(title);
        if (view != null) {
            content.addView(view);
        }
        // With no positive text set, the button keeps the text from the layout.
        if (positiveText != null) {
            positive.setText(positiveText);
        }
        // The listener field is read at click time, so a listener set on the builder after create
        // still takes effect.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog);
            }
        });
        // The left button and its divider are hidden only when both its text and its listener are
        // missing. Setting either one shows them.
        if (negativeText == null && negativeListener == null) {
            negative.setVisibility(View.GONE);
            root.findViewById(R.id.views_dialog_divider).setVisibility(View.GONE);
        } else {
            if (negativeText != null) {
                negative.setText(negativeText);
            }
            negative.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog);
                }
            });
        }
        dialog.setContentView(root);
        // A transparent window background leaves only the layout's own background visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
