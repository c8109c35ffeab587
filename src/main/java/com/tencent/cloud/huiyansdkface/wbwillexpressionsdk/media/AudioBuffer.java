/*
 * Holds captured PCM bytes in one public stream that other code fills and reads.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media;

import java.io.ByteArrayOutputStream;

/**
 * The recorded PCM audio.
 */
public final class AudioBuffer {
    public ByteArrayOutputStream outputStream;
}
