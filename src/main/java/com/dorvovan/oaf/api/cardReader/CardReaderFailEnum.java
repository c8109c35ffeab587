package com.dorvovan.oaf.api.cardReader;

/**
 * Ways a card search ends without a card, passed to OnCardReaderListener.onSearchFail.
 */
public enum CardReaderFailEnum {
    CANCEL_READ_CARD, READ_CARD_TIMEOUT, READ_CARD_ERROR, OTHER_ERROR
}
