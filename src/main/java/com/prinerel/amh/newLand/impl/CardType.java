/*
 * Card kinds for getTrackData: ICCARD selects the IC track read, and any other value, null
 * included, selects the magnetic read.
 */
package com.prinerel.amh.newLand.impl;

/**
 * 取磁道信息的卡类型.
 */
public enum CardType {
    ICCARD
}
