/*
 * Older-API name for UpdateAppFirmwareEntity, where the caller sets the chunk state to 1, 2 or 3
 * for each chunk.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.terminal.UpdateAppFirmwareEntity;

/** One update chunk and its place (older API): state 1 first, 2 middle, 3 last. */
public class UpdateAppFirmwareBean extends UpdateAppFirmwareEntity {

    public UpdateAppFirmwareBean(int requestState, byte[] chunk) {
        super(requestState, chunk);
    }
}
