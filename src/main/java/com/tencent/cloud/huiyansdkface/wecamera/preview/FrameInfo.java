/*
 * An immutable holder of one preview frame's bytes, size and timestamp.
 */
package com.tencent.cloud.huiyansdkface.wecamera.preview;

/**
 * One NV21 preview frame.
 */
public final class FrameInfo {
    /**
     * The array passed in, stored without copying; NV21 uses width*height*3/2 bytes, so 640x480
     * gives 460800.
     */
    public final byte[] data;
    public final int width;
    public final int height;
    public final long timestamp;

    public FrameInfo(byte[] data, int width, int height, long timestamp) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }
}
