/*
 * Holds shared static values: the screen size filled in at startup, and the photo directory path.
 */
package com.prinerel.amh.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constants {

    // 屏幕宽高，MainActivity 启动时赋值
    public static int displayWidth;
    /**
     * Stays 0 until it is assigned at startup.
     */
    public static int displayHeight;

    // 拍照图片目录
    public static String FILE_ACCOUNT_AUTH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "amh" + File.separator + "auth" + File.separator;
}
