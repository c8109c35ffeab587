package com.dorvovan.oaf.api.cardReader;

/**
 * Receives a card search outcome: card info on success, or a CardReaderFailEnum reason.
 */
public interface OnCardReaderListener {
    void onSearchResult(CardInfoEntity cardInfoEntity);

    void onSearchFail(CardReaderFailEnum failEnum);
}
