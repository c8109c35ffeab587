/*
 * Checks PermissionsUtils against a Robolectric activity. A missing permission is requested
 * without any callback, a denied result calls forbitPermissons, and once the permission is granted
 * a new check calls passPermissons at once.
 */
package com.prinerel.amh.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Records the callbacks in order, so one list shows both the denial and the later pass.
     */
    private final PermissionsUtils.IPermissionsResult callback = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            results.add("pass");
        }

        @Override
        public void forbitPermissons() {
            results.add("forbit");
        }
    };

    @Test
    public void grantedRunsAtOnceMissingIsRequestedAndAnsweredByTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};

        PermissionsUtils.getInstance().chekPermissions(activity, camera, callback);
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A request is only made, so neither callback has run yet.
        assertEquals(0, results.size());

        // Feeds the recorded request code back, so the result matches the request just made.
        PermissionsUtils.getInstance().onRequestPermissionsResult(activity, request.requestCode, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[forbit]", results.toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionsUtils.getInstance().chekPermissions(activity, camera, callback);
        // No looper idle is needed: an already granted permission calls passPermissons during
        // chekPermissions.
        assertEquals("[forbit, pass]", results.toString());
    }
}
