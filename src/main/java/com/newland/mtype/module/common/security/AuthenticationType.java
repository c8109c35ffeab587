/*
 * Two authentication directions, creating data or checking it; the constants hold no wire values.
 */
package com.newland.mtype.module.common.security;

/** 认证类型: 生成认证数据 / 校验认证数据. */
public enum AuthenticationType {
    MAKE_DATA,
    CHECK_DATA
}
