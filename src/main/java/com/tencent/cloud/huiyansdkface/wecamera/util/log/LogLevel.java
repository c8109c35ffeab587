/*
 * Log2 tests only for NONE; DEBUG, the default, logs everything.
 */
package com.tencent.cloud.huiyansdkface.wecamera.util.log;

public enum LogLevel {
    DEBUG, NONE
}
