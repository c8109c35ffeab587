package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import com.tencent.cloud.huiyansdkface.facelight.common.KycWaSDK;
import com.tencent.cloud.huiyansdkface.facelight.util.LightResultParser;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.youtu.ytagreflectlivecheck.YTAGReflectLiveCheckInterface;
import com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine.FullPack;

/**
 * Receives the result of the reflection liveness check. On failure it clears reflectResult, tracks
 * the code and message, and posts a reflect end with success false and that code. On success it
 * parses the pack's AGin into reflectResult and posts a success end with code 0.
 */
final class ReflectCheckListener implements YTAGReflectLiveCheckInterface.c {
  final FaceLightFragment fragment;

  ReflectCheckListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(final int code, final String message, final String tips) {
    WLogger.w(FaceLightFragment.TAG,
        "YTAGReflectLiveCheckInterface onFailed!result=" + code + ",message=" + message + ",tips=" + tips);
    // Cleared so later code finds no result for a failed check.
    this.fragment.reflectResult = null;
    KycWaSDK.getInstance().trackCustomKVEvent(this.fragment.getActivity(), "facepage_light_error",
        code + ";" + message, null);
    FaceLightFragment.postReflectEnd(this.fragment, false, code);
  }

  @Override
  public final void a(final FullPack fullPack) {
    WLogger.i(FaceLightFragment.TAG, "YTAGReflectLiveCheckInterface onSuccess!");
    this.fragment.reflectResult = LightResultParser.parse(fullPack.AGin);
    FaceLightFragment.postReflectEnd(this.fragment, true, 0);
  }
}
