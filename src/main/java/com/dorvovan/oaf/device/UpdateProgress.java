/*
 * Older-API progress report, passed to IProcess and to onReceiveProcess. Besides state and percent
 * it takes speed and time as preformatted strings. All four fields are set one at a time after
 * construction.
 */
package com.dorvovan.oaf.device;

/** Progress of an update (older API). */
public class UpdateProgress {
    private int state;
    private double progress;
    private String speed;
    private String time;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
