/*
 * Lists the supported card reader models; ME30 is currently the only one.
 */
package com.prinerel.amh.newLand.impl;

/**
 * 刷卡器型号.
 */
public enum NLDeviceType {
    ME30
}
