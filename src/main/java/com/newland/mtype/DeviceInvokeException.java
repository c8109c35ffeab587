/*
 * Unchecked exception, so command execution and TLV parsing can throw it without any throws
 * clause.
 */
package com.newland.mtype;

/**
 * 设备调用异常: 参数非法, 设备返回错误或应答超时.
 */
public class DeviceInvokeException extends RuntimeException {

    public DeviceInvokeException(String msg) {
        super(msg);
    }

    public DeviceInvokeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
