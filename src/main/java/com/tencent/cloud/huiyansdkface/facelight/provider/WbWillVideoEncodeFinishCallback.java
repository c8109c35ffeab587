package com.tencent.cloud.huiyansdkface.facelight.provider;

import java.io.File;

public interface WbWillVideoEncodeFinishCallback {
    void onEncodingComplete(File file);
}
