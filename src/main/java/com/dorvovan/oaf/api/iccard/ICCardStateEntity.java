/*
 * Carries only the slot's state byte, which ResultEntity parses.
 */
package com.dorvovan.oaf.api.iccard;

import com.dorvovan.oaf.api.common.ResultEntity;

/** Whether a card sits in the slot: state 0 yes. */
public class ICCardStateEntity extends ResultEntity {

    public ICCardStateEntity(byte[] data) {
        super(data);
    }
}
