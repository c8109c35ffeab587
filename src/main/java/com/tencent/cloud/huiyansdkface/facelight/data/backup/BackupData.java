/*
 * Immutable holder of one frame's bytes and its size. FaceProcessor stores a clone of the frame
 * here, so later writes to the caller's array do not change the backup.
 */
package com.tencent.cloud.huiyansdkface.facelight.data.backup;

/**
 * The NV21 frame in which the face was first found, kept in case no frames get recorded.
 */
public final class BackupData {
    public final byte[] frame;
    public final int width;
    public final int height;

    public BackupData(byte[] frame, int width, int height) {
        this.frame = frame;
        this.width = width;
        this.height = height;
    }
}
