/*
 * Outcome passed to OnTerminalTradeListener after trade info has been set.
 */
package com.dorvovan.oaf.api.terminal;

public enum SetTerminalResultEnum {
    SUCCESS, PARAMETER_ERROR, FAIL, OTHER_ERROR
}
