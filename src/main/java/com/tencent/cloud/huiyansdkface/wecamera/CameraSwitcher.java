/*
 * Replaces one Camera with another. switchCamera waits for the current camera to report release,
 * starts the replacement, and tells the caller on the main thread once the replacement reports
 * onStart. The camera field tracks the active instance and changes only on that release, or at
 * once if there was no old camera. toggleFacing only flips the stored facing and does not touch
 * either camera.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;

public final class CameraSwitcher {

    /**
     * Bound to the main looper, so onSwitched runs on the UI thread whichever thread reports
     * onStart.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private Facing facing;
    Camera camera;

    public CameraSwitcher(Facing facing, Camera camera) {
        this.facing = facing;
        this.camera = camera;
    }

    public final Facing toggleFacing() {
        facing = facing.back ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public final void switchCamera(final Camera newCamera, final SwitchCallback callback) {

        if (newCamera == null) {
            return;
        }

        final Camera oldCamera = this.camera;
        // notify the caller on the main thread once the new camera has started
        newCamera.addCallback(new CompositeCallback() {
            @Override
            public void onStart(CameraState cameraState) {
                super.onStart(cameraState);
                // Unregistering makes the notice one-shot, so a later start of the same camera
                // does not call onSwitched again.
                newCamera.removeCallback(this);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSwitched();
                    }
                });
            }
        });


        if (oldCamera != null) {

            // start the new camera only after the old one has been released
            oldCamera.addCallback(new CameraCallbackAdapter() {
                @Override
                public void onRelease() {
                    // camera is updated only here, so during the switch the field still names the
                    // old camera.
                    camera = newCamera;
                    oldCamera.removeCallback(this);
                    newCamera.start();
                }
            });
            // The release listener is registered before stop so that it is in place when the
            // release is reported.
            oldCamera.stop();
        } else {
            // With no old camera, the new one is recorded but start is not called here.
            camera = newCamera;
        }
    }

    public interface SwitchCallback {
        void onSwitched();
    }
}
