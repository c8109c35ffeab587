package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
  final FaceLightFragment fragment;

  BackKeyListener(final FaceLightFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
    // Acts only on the key-up of the back key and consumes it; all other keys
    // go on as normal.
    if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
      FaceLightFragment.onUserCancel(this.fragment, "返回键：用户验证中取消");
      return true;
    }
    return false;
  }
}
