/*
 * Card slots; ICCardImpl sends the ordinal as the slot byte, so the order matters.
 */
package com.dorvovan.oaf.api.iccard;

public enum CardSlotTypeEnum {
    ICC1, ICC2, SAM1
}
