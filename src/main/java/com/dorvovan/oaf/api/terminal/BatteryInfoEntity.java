/*
 * Holds battery readings set through setters. With no constructor, a fresh instance reads 0 mV and
 * state 0 until they are set.
 */
package com.dorvovan.oaf.api.terminal;

/** Battery voltage (mV) and state, 0 meaning good. */
public class BatteryInfoEntity {
    private int mV;
    private int state;

    public void setmV(int mV) {
        this.mV = mV;
    }

    public int getmV() {
        return mV;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
