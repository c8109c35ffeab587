/*
 * Callback for Terminal's trade-info calls, giving the set result or the entity that was read.
 */
package com.dorvovan.oaf.api.terminal;

public interface OnTerminalTradeListener {
    void onReceiveSetTerminalInfo(SetTerminalResultEnum result);

    void onReceiveGetTerminalInfo(TerminalTradeEntity entity);
}
