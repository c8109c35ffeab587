/*
 * Downloads one URL to a local file on a background thread and reports progress to a listener on
 * the main thread. A caller builds it with a URL, calls setListener, then calls download. download
 * posts onPrepare, runs save on a new thread, then posts either onSuccess with the file path or
 * onFailed with the exception. All listener calls go through one main-thread Handler, so they
 * arrive in the order they were posted.
 */
package com.prinerel.amh.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件（视频）到本机，回调在主线程
 */
public class AndroidDownloadManager {

    private final Context context;
    private final String url;
    private AndroidDownloadManagerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidDownloadManager(Context context, String url) {
        // Keeps only the application context, so a running download never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public AndroidDownloadManager setListener(AndroidDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * onPrepare is posted before the worker thread starts, so it always reaches the main queue
     * ahead of onSuccess or onFailed.
     */
    public void download() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network and disk work must stay off the main thread; Android rejects
                    // network calls made on it.
                    final File file = save();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File save() throws IOException {
        // The app-specific movies directory is null when external storage is unavailable; internal
        // storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + ".mp4";
        }
        File file = new File(dir, name);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status becomes an IOException such as "HTTP 404", which download turns
            // into onFailed.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // The body is copied in 8 KB chunks, so a large video never has to fit in memory
                // at once.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        }
        return file;
    }

    /**
     * With no listener set, nothing is posted, but the download still runs and the file is still
     * written.
     */
    private void post(Runnable runnable) {
        if (listener != null) {
            handler.post(runnable);
        }
    }
}
