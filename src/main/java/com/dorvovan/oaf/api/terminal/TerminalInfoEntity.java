/*
 * Exposes the reader's info reply under the api package, with DeviceInfo doing all of the parsing.
 */
package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.device.DeviceInfo;

/** The reader's info reply, in the layout DeviceInfo reads. */
public class TerminalInfoEntity extends DeviceInfo {

    public TerminalInfoEntity(byte[] data) {
        super(data);
    }
}
