/*
 * Only the state byte is parsed, by ResultEntity.
 */
package com.dorvovan.oaf.api.storage;

import com.dorvovan.oaf.api.common.ResultEntity;

/** The reader's state after a record write. */
public class WriteRecordEntity extends ResultEntity {

    public WriteRecordEntity(byte[] data) {
        super(data);
    }
}
