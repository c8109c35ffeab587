/*
 * Makes a saved video visible to the system media library.
 */
package com.prinerel.amh.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    // 通知媒体库扫描，使下载的视频出现在相册
    public static void saveVideo(Context context, File file) {
        // No completion callback is given, so the caller never learns when the scan ends. The MIME
        // type is always "video/mp4", whatever the file is.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }
}
