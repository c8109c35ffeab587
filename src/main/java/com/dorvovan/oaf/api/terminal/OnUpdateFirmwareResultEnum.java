/*
 * Final outcome passed to the update callbacks of OnUpdateFirmwareListener.
 */
package com.dorvovan.oaf.api.terminal;

public enum OnUpdateFirmwareResultEnum {
    SUCCESS, UPDATE_FAIL
}
