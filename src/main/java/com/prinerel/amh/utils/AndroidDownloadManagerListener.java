/*
 * Callbacks for AndroidDownloadManager; onPrepare always comes before exactly one of the other
 * two.
 */
package com.prinerel.amh.utils;

/**
 * AndroidDownloadManager 的回调（主线程）
 */
public interface AndroidDownloadManagerListener {

    void onPrepare();

    void onSuccess(String path);

    void onFailed(Throwable throwable);
}
