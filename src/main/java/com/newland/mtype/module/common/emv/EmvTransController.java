package com.newland.mtype.module.common.emv;

/**
 * EMV 流程控制, 在回调中交给监听者.
 */
public interface EmvTransController {

    /** 撤销本次 EMV 交易, 回调返回后设备结束流程. */
    void cancelEmv();
}
