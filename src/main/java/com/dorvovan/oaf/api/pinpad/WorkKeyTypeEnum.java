package com.dorvovan.oaf.api.pinpad;

/**
 * Kinds of working key loaded under a master key.
 */
public enum WorkKeyTypeEnum {
    PINKEY, MACKEY, TDKEY
}
