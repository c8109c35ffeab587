/*
 * Only the state byte is parsed, by ResultEntity.
 */
package com.dorvovan.oaf.api.storage;

import com.dorvovan.oaf.api.common.ResultEntity;

/** The reader's state after a record delete. */
public class DeleteRecordEntity extends ResultEntity {

    public DeleteRecordEntity(byte[] data) {
        super(data);
    }
}
