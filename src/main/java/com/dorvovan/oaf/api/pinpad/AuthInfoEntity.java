/*
 * Only the state byte is parsed, by ResultEntity.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.common.ResultEntity;

/** The reader's answer to the device authentication. */
public class AuthInfoEntity extends ResultEntity {

    public AuthInfoEntity(byte[] data) {
        super(data);
    }
}
