/*
 * Callback for the two Terminal update calls: one final result method for each kind of update,
 * with progress reported through onUpdateProcess.
 */
package com.dorvovan.oaf.api.terminal;

public interface OnUpdateFirmwareListener {
    void onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum result);

    void onUpdateCore(OnUpdateFirmwareResultEnum result);

    void onUpdateProcess(UpdateProgressEntity progress);
}
