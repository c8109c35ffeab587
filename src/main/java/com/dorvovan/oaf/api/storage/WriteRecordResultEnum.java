package com.dorvovan.oaf.api.storage;

/**
 * Outcome of a record write, sent to OnStorageListener.
 */
public enum WriteRecordResultEnum {
    SUCCESS, SPACE_NOT_ENOUGH, RECORD_OUTOF_LENGTH, OTHER_ERROR
}
