package com.dorvovan.oaf.api.storage;

/**
 * Outcome of a record delete, sent to OnStorageListener.
 */
public enum DeleteRecordResultEnum {
    SUCCESS, OTHER_ERROR
}
