/*
 * Groups runtime permissions by feature and asks the user for whichever of a group are not yet
 * granted. A caller picks one of the static arrays and passes it with its Activity to
 * checkPermission. The request is started here, but the answer is never handled here: it reaches
 * the Activity's own permission-result callback, tagged with REQUEST_CODE.
 */
package com.prinerel.amh.newLand.medemo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 各功能需要的运行时权限组.
 */
public class PermissionHelper {

    /**
     * Request code passed to requestPermissions; the Activity's result callback must compare
     * against this same value to recognise the answer.
     */
    private static final int REQUEST_CODE = 0x4E4C;

    public static final String[] PERMISSIONS_IN_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** 人脸核身 (相机与意愿确认的录音). */
    public static final String[] PERMISSIONS_IN_FACE = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static final String[] PERMISSIONS_IN_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_IN_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PERMISSIONS_IN_PHONE = {Manifest.permission.READ_PHONE_STATE};

    /** 蓝牙搜索 (定位) 与保存签名 (存储). */
    public static final String[] PERMISSIONS_IN_DIFFERENT_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** 申请尚未授予的权限. */
    public static void checkPermission(Activity activity, String[] permissions) {
        // Only permissions still missing are requested, so a group whose members are partly
        // granted prompts only for the rest.
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // When everything is already granted, no request is made and the Activity gets no result
        // callback at all.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
