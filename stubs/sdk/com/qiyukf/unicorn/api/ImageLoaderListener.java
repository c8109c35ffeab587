// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
// told when an image the chat UI asked for has loaded or failed.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
