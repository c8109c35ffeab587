/*
 * Callbacks a transaction reports through, all on the thread that called startTransfer. They cover
 * magnetic swipe results or errors, the contactless QPBOC result, and the IC-card EMV steps, where
 * the controller argument lets the listener cancel the flow. The controller implementation catches
 * exceptions from onRequestOnline and onEmvFinished and passes them to onError.
 */
package com.prinerel.amh.newLand.controller;

import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;

/**
 * 交易回调: 磁条卡, 非接 (QPBOC) 与 IC 卡 EMV 流程.
 */
public interface TransferListener {

    void onSwipMagneticCard(SwipResult result);

    void onSwipMagneticCardByME11(ME11SwipResult result);

    void onSwipMagneticCardError(String errorMessage);

    void onQpbocFinished(EmvTransInfo result);

    void onRequestOnline(EmvTransController transController, EmvTransInfo result) throws Exception;

    void onEmvFinished(boolean success, EmvTransInfo result) throws Exception;

    void onError(EmvTransController transController, Exception e);

    void onFallback(EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController transController, EmvTransInfo info) throws Exception;

    void onRequestSelectApplication(EmvTransController transController, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController transController, EmvTransInfo info) throws Exception;

    /**
     * Called when the cardholder cancels while the reader waits for a card; startTransfer then
     * returns normally.
     */
    void onOpenCardreaderCanceled();
}
