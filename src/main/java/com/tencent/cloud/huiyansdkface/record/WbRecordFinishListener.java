/*
 * A single-method callback that is told when a recording has finished.
 */
package com.tencent.cloud.huiyansdkface.record;

public interface WbRecordFinishListener {
    void onRecordFinish();
}
