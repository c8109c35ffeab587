package com.dorvovan.oaf.api.storage;

/**
 * Record store on the reader, addressed by position; results come back through OnStorageListener.
 */
public interface Storage {
    void writeRecord(int pos, byte[] content, OnStorageListener listener);

    void readRecord(int pos, OnStorageListener listener);

    void deleteAllRecord(OnStorageListener listener);

    void deleteOneRecord(int pos, OnStorageListener listener);
}
