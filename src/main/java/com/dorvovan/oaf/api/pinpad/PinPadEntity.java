/*
 * Settings for one keypad prompt, shared by PIN, amount and text entry. Values are set in the
 * constructor and are only read afterwards.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.display.DisplayModeEnum;

/** How the reader's keypad asks: seconds to wait, the line for the prompt, its display mode, and the PIN key type. */
public class PinPadEntity {
    private int timeOut;
    /**
     * The screen row for the prompt, drawn in displayModeEnum.
     */
    private int lineNum;
    private DisplayModeEnum displayModeEnum;
    private int tpkType;

    public PinPadEntity(int timeOut, int lineNum, DisplayModeEnum displayModeEnum, int tpkType) {
        this.timeOut = timeOut;
        this.lineNum = lineNum;
        this.displayModeEnum = displayModeEnum;
        this.tpkType = tpkType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getLineNum() {
        return lineNum;
    }

    public DisplayModeEnum getDisplayModeEnum() {
        return displayModeEnum;
    }

    public int getTpkType() {
        return tpkType;
    }
}
