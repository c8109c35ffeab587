/*
 * A non-cancelable dialog on the shared layout. Its title, body and button texts are plain fields
 * that only show() copies into the views, so a change made after showing appears only on the next
 * show(). Both button listeners are set once in the constructor and call whatever listener is set
 * at tap time. Nothing here dismisses the dialog, so closing it is left to that listener.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.R;

/**
 * A two-button dialog; the texts and the listener are set before show().
 */
public final class ErrorDialog extends Dialog {
    public String title;
    public String content;
    public String positiveText;
    public String negativeText;
    public ErrorDialogListener listener;

    public ErrorDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.wbcf_dialog_layout);
        setCancelable(false);
        findViewById(R.id.wbcf_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        findViewById(R.id.wbcf_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    @Override
    public void show() {
        ((TextView) findViewById(R.id.wbcf_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.wbcf_dialog_content)).setText(content);
        ((TextView) findViewById(R.id.wbcf_dialog_right)).setText(positiveText);
        TextView left = findViewById(R.id.wbcf_dialog_left);
        left.setText(negativeText);
        // A null negativeText hides the left button, so the same dialog can serve as a one-button
        // prompt.
        left.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);
        super.show();
    }

    public interface ErrorDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
