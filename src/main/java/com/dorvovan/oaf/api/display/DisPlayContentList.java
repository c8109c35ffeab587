/*
 * Groups the screen lines for one multi-line display call with how long they stay shown.
 */
package com.dorvovan.oaf.api.display;

import java.util.List;

/** Lines for the reader's screen, shown for timeout seconds. */
public class DisPlayContentList {
    private int timeout;
    /**
     * Kept as passed, so later changes to the caller's list show through.
     */
    private List<DisplayContentEntity> attributes;

    public DisPlayContentList(int timeout, List<DisplayContentEntity> attributes) {
        this.timeout = timeout;
        this.attributes = attributes;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<DisplayContentEntity> getAttributes() {
        return attributes;
    }
}
