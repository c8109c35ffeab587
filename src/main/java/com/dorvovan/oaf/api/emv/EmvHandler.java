/*
 * Two EMV calls, each reporting through its own listener: the main card process and the second
 * authorization.
 */
package com.dorvovan.oaf.api.emv;

/** The EMV/PBOC flow the reader runs on the card. */
public interface EmvHandler {
    void startEmvProcess(EmvAttributeEntity emvAttributeEntity, OnEmvProcessListener listener);

    void secondAuthorize(EmvOnlineEntity emvOnlineEntity, OnSecondAuthorizeListener listener);
}
