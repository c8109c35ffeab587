package com.dorvovan.oaf.api.cardReader;

/**
 * What a search waits for: magnetic, IC or RF cards, their combinations, or a fallback card.
 */
public enum CardReaderTypeEnum {
    WAIT_MAG_CARD, WAIT_IC_CARD, WAIT_RF_CARD, WAIT_MAG_IC_CARD, WAIT_MAG_RF_CARD, WAIT_IC_RF_CARD, WAIT_MAG_IC_RF_CARD, WAIT_FALLBACK_CARD
}
