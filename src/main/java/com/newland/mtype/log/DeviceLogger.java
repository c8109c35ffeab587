/*
 * Wraps android.util.Log at debug level under a fixed tag; the constructor is package-private, so
 * instances come from the factory.
 */
package com.newland.mtype.log;

import android.util.Log;

public class DeviceLogger {

    private final String tag;

    DeviceLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }
}
