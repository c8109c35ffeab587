/*
 * Starts a card search described by a CardReaderEntity, or stops it; results go to the listener.
 */
package com.dorvovan.oaf.api.cardReader;

public interface CardReader {
    void startSearch(CardReaderEntity cr, OnCardReaderListener onCardReaderListener);

    void stopSearch();
}
