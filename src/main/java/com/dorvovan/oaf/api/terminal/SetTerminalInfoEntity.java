/*
 * Wraps the reader's reply to setting merchant and terminal info, leaving all parsing to
 * ResultEntity.
 */
package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.api.common.ResultEntity;

/** The reader's answer to the merchant/terminal info: 0 set, 1 parameter error, 2 failed. */
public class SetTerminalInfoEntity extends ResultEntity {

    public SetTerminalInfoEntity(byte[] data) {
        super(data);
    }
}
