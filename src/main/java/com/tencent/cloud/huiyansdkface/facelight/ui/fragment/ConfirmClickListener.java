/*
 * Handles a click that switches cameras. It disables the switch button, lets the fragment prepare,
 * sets the verify status to 2, toggles the facing and hands it to the fragment, then asks the
 * camera switcher to switch.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.View;

import com.tencent.cloud.huiyansdkface.wecamera.CameraSwitcher;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;

final class ConfirmClickListener implements View.OnClickListener {


    final FaceLightFragment fragment;

    ConfirmClickListener(final FaceLightFragment faceLightFragment) {
        fragment = faceLightFragment;
    }

    @Override
    public final void onClick(final View view) {
        fragment.switchCameraButton.setEnabled(false);
        FaceLightFragment.beforeSwitchCamera(fragment);
        fragment.faceVerifyStatus.setStatus(2);
        final Facing facing = fragment.cameraSwitcher.toggleFacing();
        FaceLightFragment.updateFacing(fragment, facing);
        fragment.cameraSwitcher.switchCamera(fragment.camera, new CameraSwitcher.SwitchCallback() {


            @Override
            public final void onSwitched() {
                // The button is turned back on only here, so a second click cannot start another
                // switch until this one reports done.
                fragment.switchCameraButton.setEnabled(true);
            }
        });
    }

}
