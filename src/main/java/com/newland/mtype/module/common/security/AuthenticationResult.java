/*
 * Holds only the ResultCode enum. The constant order must match the code list in its comment, so
 * "41" is the third constant, KEY_NOT_FOUND.
 */
package com.newland.mtype.module.common.security;

/**
 * 认证结果.
 */
public class AuthenticationResult {

    /** 设备的认证结果码, 顺序与 "00","02","41","43","45","47" 对应. */
    public enum ResultCode {
        SUCCESS,
        CHECK_FAILED,
        KEY_NOT_FOUND,
        DATA_ERROR,
        MODE_NOT_SUPPORTED,
        DEVICE_ERROR
    }
}
