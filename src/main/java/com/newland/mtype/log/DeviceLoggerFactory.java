/*
 * Returns a new logger tagged with the class's simple name on every call, with nothing cached.
 */
package com.newland.mtype.log;

public class DeviceLoggerFactory {

    public static DeviceLogger getLogger(Class<?> cls) {
        return new DeviceLogger(cls.getSimpleName());
    }
}
