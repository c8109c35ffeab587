// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
// the app's image loader handed to the chat UI (kept by the plain stand-in, which has no UI).
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
