/*
 * Receives UpdateProgressEntity reports as a terminal update moves along.
 */
package com.dorvovan.oaf.api.terminal;

public interface IProcessEntity {
    void updateProgress(UpdateProgressEntity event);
}
