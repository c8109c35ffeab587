/*
 * Rotates an NV21 frame in two passes: the luma plane byte by byte, then the interleaved chroma
 * plane as byte pairs kept together.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

/**
 * Rotates NV21 frames clockwise; the result is height x width.
 */
public final class FrameRotator {
    private FrameRotator() {
    }

    public static byte[] rotate90(byte[] src, int width, int height) {
        byte[] dst = new byte[src.length];
        int i = 0;
        // Each source column, read bottom to top, becomes one output row. In a 4x2 frame the first
        // output row is src[4], src[0].
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        int frame = width * height;
        // Chroma has half the rows, and its pairs must stay intact, so x steps by 2 and each
        // output row gets height/2 pairs. Both methods assume even width and height.
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                dst[i++] = src[frame + y * width + x];
                dst[i++] = src[frame + y * width + x + 1];
            }
        }
        return dst;
    }

    public static byte[] rotate270(byte[] src, int width, int height) {
        byte[] dst = new byte[src.length];
        int i = 0;
        // The 270 case takes columns right to left and reads each one top to bottom, the reverse
        // of rotate90.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                dst[i++] = src[y * width + x];
            }
        }
        int frame = width * height;
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                dst[i++] = src[frame + y * width + x];
                dst[i++] = src[frame + y * width + x + 1];
            }
        }
        return dst;
    }
}
