/*
 * Callback for the Terminal queries, where terminal info, clock and battery state each arrive
 * through their own method.
 */
package com.dorvovan.oaf.api.terminal;

public interface OnGetTerminalInfoListener {
    void onGetTerminalInfo(TerminalInfoEntity tie);

    void onGetTerminalTime(DateTimeEntity dateTime);

    void onReceiveBatteryState(boolean state);
}
