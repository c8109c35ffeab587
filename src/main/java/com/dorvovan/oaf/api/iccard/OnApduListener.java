/*
 * Receives the reply to ICCardHandler.sendApdu; ICCardImpl calls it on the main thread.
 */
package com.dorvovan.oaf.api.iccard;

public interface OnApduListener {
    void onApduResult(ApduResultEntity result);
}
