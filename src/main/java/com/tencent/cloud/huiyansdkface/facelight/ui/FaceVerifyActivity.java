/*
 * Hosts the verification full screen: on first creation it puts a FaceLightFragment into the
 * content view under its tag and commits at once.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.cloud.huiyansdkface.facelight.ui.fragment.FaceLightFragment;

/**
 * The face verification screen; FaceLightFragment runs the verification.
 */
public final class FaceVerifyActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FaceLightFragment(), FaceLightFragment.TAG).commitNow();
        }
    }
}
