// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), which no registry serves:
// how a trade page is shown: the URL to come back to and what to do when the shopping app
// cannot be opened.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    private String backUrl;
    private AlibcFailModeType nativeOpenFailedMode;

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) {
        this.nativeOpenFailedMode = mode;
    }
}
