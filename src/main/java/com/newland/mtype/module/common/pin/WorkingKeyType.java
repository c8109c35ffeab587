/*
 * Two working-key kinds; the constants hold no codes, only names and order.
 */
package com.newland.mtype.module.common.pin;

/**
 * 工作密钥类型: 磁道加密密钥与 PIN 密钥.
 */
public enum WorkingKeyType {
    DATAENCRYPT,
    PININPUT
}
