// Stand-in for the YouTu face SDK's reference image of a live check (native library, not available here).
package com.tencent.youtu.ytposedetect.data;

/**
 * One NV21 camera frame picked as the face image.
 */
public final class YTActRefData {
    public final byte[] image;
    public final int width;
    public final int height;

    public YTActRefData(byte[] image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }
}
