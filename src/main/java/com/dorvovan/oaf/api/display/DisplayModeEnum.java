package com.dorvovan.oaf.api.display;

/**
 * Whether a screen line or a keypad prompt is drawn normally or reversed.
 */
public enum DisplayModeEnum {
    POSITIVE_DISPLAY, REVERSED_DISPLAY
}
