/*
 * Mutable progress report handed to IProcessEntity and OnUpdateFirmwareListener. Both fields start
 * at zero, which reads as a good state at 0 percent.
 */
package com.dorvovan.oaf.api.terminal;

/** Progress of an update: state 0 going well, 1 failed; progress in percent. */
public class UpdateProgressEntity {
    private int state;
    private double progress;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
