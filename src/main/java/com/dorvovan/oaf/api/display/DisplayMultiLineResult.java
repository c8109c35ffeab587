package com.dorvovan.oaf.api.display;

/**
 * Whether a multi-line display call succeeded, as a single flag.
 */
public class DisplayMultiLineResult {
    private boolean OK;

    public DisplayMultiLineResult(boolean OK) {
        this.OK = OK;
    }

    public boolean isOK() {
        return OK;
    }
}
