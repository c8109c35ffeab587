/*
 * Notice dialog type. Its Builder reuses NoticeDialogBuilder, supplying the notice layout and
 * creating MainNoticeDialog instances with the given theme.
 */
package com.prinerel.amh.views;

import android.app.Dialog;
import android.content.Context;

import com.prinerel.amh.R;

/**
 * 首页公告弹框：显示一段内容和一个按钮
 */
public class MainNoticeDialog extends Dialog {

    public MainNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends NoticeDialogBuilder {

        public Builder(Context context, int themeResId) {
            super(context, themeResId, R.layout.views_main_notice_dialog);
        }

        /**
         * create calls this, so the dialog it builds is a MainNoticeDialog.
         */
        @Override
        Dialog newDialog(Context context, int themeResId) {
            return new MainNoticeDialog(context, themeResId);
        }
    }
}
