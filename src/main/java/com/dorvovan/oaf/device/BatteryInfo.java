/*
 * Battery reading filled in through setters; callers check getState, where 0 means good.
 */
package com.dorvovan.oaf.device;

/** Battery voltage (mV) and state, 0 meaning good (older API). */
public class BatteryInfo {
    private int mV;
    private int state;

    public void setmV(int mV) {
        this.mV = mV;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
