/*
 * Copies an NV21 frame into the encoder's layout at the target stride without scaling. Rows and
 * columns beyond the smaller of the source and target sizes are left out.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

import android.media.MediaCodecInfo;

/**
 * Copies an NV21 frame into the encoder's input layout (NV12 or I420), cropped to the target size.
 */
public final class YuvConverter {
    public void NV21ToTarget(byte[] src, byte[] dst, int width, int height, int targetFormat,
                             int targetWidth, int targetHeight, int targetRotation) {
        int w = Math.min(width, targetWidth);
        int h = Math.min(height, targetHeight);
        // Luma rows are read at the source stride and written at the target stride, so a wider
        // target keeps whatever was already in its extra columns.
        for (int y = 0; y < h; y++) {
            System.arraycopy(src, y * width, dst, y * targetWidth, w);
        }
        int srcUv = width * height;
        int dstUv = targetWidth * targetHeight;
        int quarter = dstUv / 4;
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                // NV21 stores V before U in each pair, so the bytes are read in that order and
                // written back as U then V.
                byte v = src[srcUv + y * width + 2 * x];
                byte u = src[srcUv + y * width + 2 * x + 1];
                // I420 puts all U and then all V in quarter-size planes with half-width rows. NV12
                // interleaves U and V at the full target stride. For 640x480, I420's V plane
                // starts at 307200 + 76800.
                if (targetFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    dst[dstUv + y * targetWidth / 2 + x] = u;
                    dst[dstUv + quarter + y * targetWidth / 2 + x] = v;
                } else {
                    dst[dstUv + y * targetWidth + 2 * x] = u;
                    dst[dstUv + y * targetWidth + 2 * x + 1] = v;
                }
            }
        }
    }
}
