/*
 * Card kinds; ICCardImpl sends the ordinal as the card type byte.
 */
package com.dorvovan.oaf.api.iccard;

public enum CardTypeEnum {
    CPU, MEMORY
}
