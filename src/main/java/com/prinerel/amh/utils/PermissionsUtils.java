/*
 * Checks runtime permissions and reports the outcome through a callback. When everything is
 * already granted, or the system is below M, passPermissons runs at once on the caller's thread.
 * Otherwise the missing permissions are requested and the callback is stored. The Activity must
 * then forward its onRequestPermissionsResult here, where the stored callback gets passPermissons
 * or forbitPermissons exactly once.
 */
package com.prinerel.amh.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授权时在调用线程直接 passPermissons，否则申请后按结果回调
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;
    /**
     * One shared instance, so the callback stored by a request is found again when the result
     * arrives.
     */
    private static PermissionsUtils permissionsUtils;
    /**
     * Holds only one pending callback. A second request started before the first result replaces
     * it, and the first callback never fires.
     */
    private IPermissionsResult mPermissionsResult;

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    public void chekPermissions(final Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Before M, permissions are granted at install time, so no request is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
            return;
        }
        // Stored before the request is sent, so the result handler can always find it.
        mPermissionsResult = permissionsResult;
        // The permission request is issued on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes, or arriving with no pending callback, are ignored.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before dispatch, so a repeated result cannot trigger the same callback twice.
        mPermissionsResult = null;
        // An empty result array, as after an interrupted request, counts as denial. Otherwise
        // every entry must be granted; one denial means forbitPermissons.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
