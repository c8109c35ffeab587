/*
 * Base builder for dialogs with one message and one button. Subclasses supply the layout id
 * through the constructor and the dialog instance through newDialog. create puts the text in
 * views_dialog_msg, wires views_dialog_right to the open listener with BUTTON_POSITIVE, and
 * returns the dialog without showing it or dismissing it on tap.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinerel.amh.R;

/**
 * 公告类弹框的 Builder：一段内容和一个按钮，布局与弹框类由子类给出
 */
public abstract class NoticeDialogBuilder {
    private final Context context;
    private final int themeResId;
    private final int layoutId;
    private String money;
    private DialogInterface.OnClickListener openListener;

    NoticeDialogBuilder(Context context, int themeResId, int layoutId) {
        this.context = context;
        this.themeResId = themeResId;
        this.layoutId = layoutId;
    }

    /**
     * create calls this once per dialog. The layout passed in must contain the message and
     * right-button ids.
     */
    abstract Dialog newDialog(Context context, int themeResId);

    public NoticeDialogBuilder setMoney(String money) {
        this.money = money;
        return this;
    }

    public NoticeDialogBuilder setOpenButton(DialogInterface.OnClickListener listener) {
        this.openListener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = newDialog(context, themeResId);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.views_dialog_msg)).setText(money);
        // The listener is read at tap time, and closing the dialog is left to it.
        view.findViewById(R.id.views_dialog_right).setOnClickListener(v -> {
            if (openListener != null) {
                openListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
