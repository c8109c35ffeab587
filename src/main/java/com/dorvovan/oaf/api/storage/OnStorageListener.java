package com.dorvovan.oaf.api.storage;

/**
 * Results of the three Storage calls; a read delivers the record bytes.
 */
public interface OnStorageListener {
    void onWriteRecordResult(WriteRecordResultEnum result);

    void onReadRecordResult(byte[] record);

    void onDeleteRecordResult(DeleteRecordResultEnum result);
}
