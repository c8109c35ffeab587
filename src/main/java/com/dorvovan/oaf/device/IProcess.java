/*
 * Older-API counterpart of IProcessEntity that reports progress as UpdateProgress.
 */
package com.dorvovan.oaf.device;

public interface IProcess {
    void updateProgress(UpdateProgress progress);
}
