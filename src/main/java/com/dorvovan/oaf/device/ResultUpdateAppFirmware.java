/*
 * Older-API name for ResultUpdateAppFirmwareEntity, so state and code come from the same two-byte
 * parse.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.terminal.ResultUpdateAppFirmwareEntity;

/** The reader's answer to an update chunk (older API). */
public class ResultUpdateAppFirmware extends ResultUpdateAppFirmwareEntity {

    public ResultUpdateAppFirmware(byte[] data) {
        super(data);
    }
}
