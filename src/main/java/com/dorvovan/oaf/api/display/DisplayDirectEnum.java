package com.dorvovan.oaf.api.display;

/**
 * Horizontal alignment of a DisplayContentEntity line: left, centred or right.
 */
public enum DisplayDirectEnum {
    ALIGN_LEFT_DISPLAY, ALIGN_CENTER_DISPLAY, ALIGN_RIGHT_DISPLAY
}
