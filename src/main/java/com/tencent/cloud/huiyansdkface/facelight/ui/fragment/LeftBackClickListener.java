/*
 * Handles a click on the top-left back button by logging it and telling the fragment, through
 * onUserCancel, that the user cancelled, with a fixed reason text.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.View;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

final class LeftBackClickListener implements View.OnClickListener {


    final FaceLightFragment fragment;

    LeftBackClickListener(final FaceLightFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        WLogger.d(FaceLightFragment.TAG, "onLeftClick() ");
        FaceLightFragment.onUserCancel(fragment, "\u5de6\u4e0a\u89d2\u8fd4\u56de\u952e\uff1a\u7528\u6237\u9a8c\u8bc1\u4e2d\u53d6\u6d88");
    }

}
