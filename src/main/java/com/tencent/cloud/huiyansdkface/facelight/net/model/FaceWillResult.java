/*
 * Immutable holder of the video File recorded during the will phase, passed on as a single value.
 */
package com.tencent.cloud.huiyansdkface.facelight.net.model;

import java.io.File;

/**
 * The will phase's recorded answer video.
 */
public final class FaceWillResult {
    public final File video;

    public FaceWillResult(File video) {
        this.video = video;
    }
}
