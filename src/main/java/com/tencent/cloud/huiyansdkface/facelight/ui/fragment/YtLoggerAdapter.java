/*
 * Forwards log lines from the native reflection check to both the debug log and the fragment's log
 * writer under a fixed tag and prefix; the incoming tag is dropped.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.ytagreflectlivecheck.jni.YTAGReflectLiveCheckJNIInterface;

final class YtLoggerAdapter implements YTAGReflectLiveCheckJNIInterface.IYtLoggerListener {
  final FaceLightFragment fragment;

  YtLoggerAdapter(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void log(final String tag, final String msg) {
    WLogger.d("robin------", "tag-AGReflect--" + msg);
    FaceLightFragment.writeLog("robin------", "tag-AGReflect--" + msg);
  }
}
