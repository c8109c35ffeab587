/*
 * Carries only the reply state; ResultEntity does all the parsing.
 */
package com.dorvovan.oaf.api.emv;

import com.dorvovan.oaf.api.common.ResultEntity;

/** The reader's state after setting terminal attributes. */
public class SetTlvResultEntity extends ResultEntity {

    public SetTlvResultEntity(byte[] data) {
        super(data);
    }
}
