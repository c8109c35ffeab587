/*
 * Reports only whether the reader accepted a multi-line display request, as a single boolean.
 */
package com.dorvovan.oaf.device;

/** Whether the reader took it. */
public class ShowMultiLineResult {
    private final boolean ok;

    public ShowMultiLineResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
