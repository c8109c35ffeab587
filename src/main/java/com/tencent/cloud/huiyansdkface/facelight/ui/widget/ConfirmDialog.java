/*
 * Shows a non-cancelable dialog with a fixed title, the caller's message and one confirm button,
 * with the left button of the shared layout hidden. Set message and callback before the fragment
 * is shown, because onCreateDialog reads them only once, when it builds the dialog.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.cloud.huiyansdkface.R;

/**
 * A one-button dialog telling the will phase's outcome; confirming goes on.
 */
public final class ConfirmDialog extends DialogFragment {
    public static final String TAG = "wbcf_confirm_dialog";
    public String message;
    public DialogConfirmCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.wbcf_dialog_layout);
        ((TextView) dialog.findViewById(R.id.wbcf_dialog_title)).setText(R.string.wbcf_will_title);
        ((TextView) dialog.findViewById(R.id.wbcf_dialog_content)).setText(message);
        dialog.findViewById(R.id.wbcf_dialog_left).setVisibility(View.GONE);
        TextView ok = dialog.findViewById(R.id.wbcf_dialog_right);
        ok.setText(R.string.wbcf_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain dismiss throws once the activity has saved its state; dismissing with
                // state loss avoids that. The dialog is closed before onConfirm runs.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setCancelable(false);
        return dialog;
    }

    public interface DialogConfirmCallback {
        void onConfirm();
    }
}
