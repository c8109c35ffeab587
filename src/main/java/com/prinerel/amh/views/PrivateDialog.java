/*
 * Builds the first-launch agreement dialog from the views_private_dialog layout and routes its two
 * buttons to caller listeners. The right button reports BUTTON_POSITIVE to the open listener, and
 * the left one reports BUTTON_NEGATIVE to the close listener. Each passes the dialog itself as the
 * DialogInterface. Neither click dismisses the dialog, so a listener has to do that itself.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.prinerel.amh.R;

/**
 * 首次启动的用户协议与隐私政策弹框
 */
public class PrivateDialog extends Dialog {

    public PrivateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        /**
         * Both listeners may stay null; tapping a button that has no listener then does nothing.
         */
        private DialogInterface.OnClickListener openListener;
        private DialogInterface.OnClickListener closeListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** 同意 */
        public Builder setOpenButton(DialogInterface.OnClickListener listener) {
            this.openListener = listener;
            return this;
        }

        /** 不同意 */
        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Dialog create() {
            final PrivateDialog dialog = new PrivateDialog(context, themeResId);
            View view = LayoutInflater.from(context).inflate(R.layout.views_private_dialog, null);
            // The listener field is read at click time, not at create, so a listener set on the
            // builder after create still receives clicks.
            view.findViewById(R.id.views_dialog_right).setOnClickListener(v -> {
                if (openListener != null) {
                    openListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            view.findViewById(R.id.views_dialog_left).setOnClickListener(v -> {
                if (closeListener != null) {
                    closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
