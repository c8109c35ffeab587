/*
 * Reports only whether the reader accepted a set-SN request, as one boolean.
 */
package com.dorvovan.oaf.device;

/** Whether the reader took it. */
public class SetSNResult {
    private final boolean ok;

    public SetSNResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
