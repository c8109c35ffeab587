/*
 * Image popup dialog. The Builder records an image address, a theme and open and close listeners.
 * create inflates the layout, starts a Glide load into the image, and returns the dialog without
 * showing it. A tap on the image calls the open listener with BUTTON_POSITIVE, and a tap on the
 * close view calls the close listener with BUTTON_NEGATIVE. Neither tap dismisses the dialog, so
 * the listeners decide.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.R;

/**
 * 首页图片弹框：点图片打开，点关闭按钮关闭
 */
public class MainRedbagDialog extends Dialog {

    public MainRedbagDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private String money;
        private DialogInterface.OnClickListener openListener;
        private DialogInterface.OnClickListener closeListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** 图片地址 */
        public Builder setMoney(String money) {
            this.money = money;
            return this;
        }

        public Builder setOpenButton(DialogInterface.OnClickListener listener) {
            this.openListener = listener;
            return this;
        }

        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Dialog create() {
            final MainRedbagDialog dialog = new MainRedbagDialog(context, themeResId);
            View view = LayoutInflater.from(context).inflate(R.layout.views_main_redbag_dialog, null);
            ImageView img = view.findViewById(R.id.views_dialog_img);
            // Loading starts during create, before the dialog is shown.
            Glide.with(context).load(money).into(img);
            // The listener fields are read when the tap happens, so they may still be changed
            // after create.
            img.setOnClickListener(v -> {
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
