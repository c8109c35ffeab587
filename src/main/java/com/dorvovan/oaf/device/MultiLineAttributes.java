/*
 * Request for the older multi-line display, made of a timeout and the lines to show, each a
 * DisplayContentEntity. The list is kept by reference, so later edits to it show through getLines.
 */
package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.display.DisplayContentEntity;
import java.util.List;

/** Lines for the reader's screen (older API). */
public class MultiLineAttributes {
    private final int timeout;
    private final List<DisplayContentEntity> lines;

    public MultiLineAttributes(int timeout, List<DisplayContentEntity> lines) {
        this.timeout = timeout;
        this.lines = lines;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<DisplayContentEntity> getLines() {
        return lines;
    }
}
