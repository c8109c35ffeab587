/*
 * Two mutual-authentication modes; the constants hold no wire values, only names and order.
 */
package com.newland.mtype.module.common.security;

/** 双向认证模式: 对称 / 非对称. */
public enum CertifiedModel {
    SYMMETRIC,
    ASYMMETRIC
}
