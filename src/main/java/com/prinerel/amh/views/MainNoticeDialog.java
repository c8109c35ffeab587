package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinerel.amh.R;

/**
 * 首页公告弹框：显示一段内容和一个按钮
 */
public class MainNoticeDialog extends Dialog {

    public MainNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private String money;
        private DialogInterface.OnClickListener openListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setMoney(String money) {
            this.money = money;
            return this;
        }

        public Builder setOpenButton(DialogInterface.OnClickListener listener) {
            this.openListener = listener;
            return this;
        }

        public Dialog create() {
            final MainNoticeDialog dialog = new MainNoticeDialog(context, themeResId);
            View view = LayoutInflater.from(context).inflate(R.layout.views_main_notice_dialog, null);
            ((TextView) view.findViewById(R.id.views_dialog_msg)).setText(money);
            view.findViewById(R.id.views_dialog_right).setOnClickListener(v -> {
                if (openListener != null) {
                    openListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
