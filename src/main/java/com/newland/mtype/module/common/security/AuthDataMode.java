/*
 * Three ways to compute authentication data; the constants hold no wire values of their own.
 */
package com.newland.mtype.module.common.security;

/** 认证数据的计算方式. */
public enum AuthDataMode {
    ECB_TDES,
    PUBLIC_KEY,
    PRIVATE_KEY
}
