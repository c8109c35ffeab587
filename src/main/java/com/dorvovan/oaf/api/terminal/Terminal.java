/*
 * Device-level operations on a connected reader. Queries and updates answer later through the
 * listener passed in. Setting the clock and resetting take no listener and report nothing back to
 * the caller.
 */
package com.dorvovan.oaf.api.terminal;

public interface Terminal {
    void getTerminalInfo(OnGetTerminalInfoListener listener);

    void getBatteryState(OnGetTerminalInfoListener listener);

    void setTerminalTime(DateTimeEntity entity);

    void getTerminalTime(OnGetTerminalInfoListener listener);

    void resetTerminal();

    void setTerminalTradeInfo(TerminalTradeEntity entity, OnTerminalTradeListener listener);

    void getTerminalTradeInfo(OnTerminalTradeListener listener);

    void updateTerminalFirmware(String urlPath, OnUpdateFirmwareListener listener);

    void updateTerminalCore(String filePath, OnUpdateFirmwareListener listener);
}
