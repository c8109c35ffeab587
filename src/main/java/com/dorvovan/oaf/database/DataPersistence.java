/*
 * Process-wide holder, created eagerly, for the last reader's serial number. Because the field is
 * volatile, a set is visible to gets on other threads, and the value is null until the first set.
 */
package com.dorvovan.oaf.database;

/** What the SDK keeps about the last reader: its serial number. */
public class DataPersistence {
    private static final DataPersistence instance = new DataPersistence();
    private volatile String deviceSn;

    public static DataPersistence getInstance() {
        return instance;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
