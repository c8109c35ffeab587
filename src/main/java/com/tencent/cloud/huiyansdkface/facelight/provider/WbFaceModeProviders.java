/*
 * Holds one shared FaceMode, reached through the static faceMode(); the private constructor keeps
 * the class from being instantiated. FaceMode.stopWill finds the fragment tagged ConfirmDialog.TAG
 * and dismisses it allowing state loss, so it also works after the state is saved.
 */
package com.tencent.cloud.huiyansdkface.facelight.provider;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;

/**
 * The verification mode's UI parts.
 */
public final class WbFaceModeProviders {
    private static final FaceMode MODE = new FaceMode();

    private WbFaceModeProviders() {
    }

    public static FaceMode faceMode() {
        return MODE;
    }

    public static final class FaceMode {
        /** Closes the will phase's confirm dialog if it is open. */
        public void stopWill(FragmentManager fragmentManager) {
            Fragment dialog = fragmentManager.findFragmentByTag(ConfirmDialog.TAG);
            // The instanceof test also covers null, so nothing happens when no dialog is showing.
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }
}
