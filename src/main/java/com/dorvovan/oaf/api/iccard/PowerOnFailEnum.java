package com.dorvovan.oaf.api.iccard;

/**
 * ICCardImpl maps reply state 1, state 2 and any other value to these three.
 */
public enum PowerOnFailEnum {
    PARAMETER_ERROR, CARD_TYPE_ERROR, OTHER_ERROR
}
