// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), which no registry serves:
// what to do when the shopping app cannot be opened natively.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    /**
     * Only one of the SDK's several fail modes is defined here.
     */
    AlibcNativeFailModeJumpDOWNLOAD
}
