/*
 * Marks recording as finished on the verify status and advances the status when that finish ends
 * the current check. For live type "1" in check 1 it advances unless the config waits for
 * recording and the native detector reports recording not done. For live type "2" in check 2 it
 * advances only if the action check is already done. Every other combination only sets the flag.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.record.WbRecordFinishListener;
import com.tencent.youtu.ytposedetect.jni.YTPoseDetectJNIInterface;

final class RecordFinishListener implements WbRecordFinishListener {
  final FaceLightFragment fragment;

  RecordFinishListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRecordFinish() {
    WLogger.d(FaceLightFragment.TAG, "onWbRecordFinish");
    this.fragment.faceVerifyStatus.recordFinished = true;
    int curLiveCheck = this.fragment.faceVerifyStatus.curLiveCheck;
    WLogger.d(FaceLightFragment.TAG, "curLiveCheck=" + curLiveCheck);
    if (this.fragment.liveType.equals("1") && curLiveCheck == 1) {
      if (!this.fragment.sdkManager.config.waitRecordingDone
          || YTPoseDetectJNIInterface.isRecordingDone()) {
        WLogger.i(FaceLightFragment.TAG, "=================end silentCheck======================");
        this.fragment.faceVerifyStatus.nextStatus();
      }
    } else if (this.fragment.liveType.equals("2") && curLiveCheck == 2
        && this.fragment.faceVerifyStatus.actCheckDone) {
      WLogger.i(FaceLightFragment.TAG, "=================end actCheck======================");
      this.fragment.faceVerifyStatus.nextStatus();
    }
  }
}
