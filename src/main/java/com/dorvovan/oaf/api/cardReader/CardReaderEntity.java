/*
 * Carries the settings for one card search. The wait type, timeout and track algorithm come from
 * the constructor and never change. A key index, a numeric track algorithm code and two byte
 * arrays start at 0 or null. The getters return the stored arrays themselves, not copies.
 */
package com.dorvovan.oaf.api.cardReader;

/** What to wait for, for how long (seconds), and how the reader encrypts the tracks. */
public class CardReaderEntity {
    private final CardReaderTypeEnum cardReaderTypeEnum;
    private final int timeOut;
    private final TrackAlgorithmModeEnum trackAlgorithmModeEnum;
    /**
     * Starts at 0; setKeyIndex is the only way this class changes it.
     */
    private int keyIndex;
    private int trackAlgorithmMode;
    private byte[] orderId;
    private byte[] randomData;

    public CardReaderEntity(CardReaderTypeEnum cardReaderTypeEnum, int timeOut, TrackAlgorithmModeEnum trackAlgorithmModeEnum) {
        this.cardReaderTypeEnum = cardReaderTypeEnum;
        this.timeOut = timeOut;
        this.trackAlgorithmModeEnum = trackAlgorithmModeEnum;
    }

    public CardReaderTypeEnum getCardReaderTypeEnum() {
        return cardReaderTypeEnum;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public TrackAlgorithmModeEnum getTrackAlgorithmModeEnum() {
        return trackAlgorithmModeEnum;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    /** A reader-specific track algorithm code; 0 means the enum decides. */
    public int getTrackAlgorithmMode() {
        return trackAlgorithmMode;
    }

    public byte[] getOrderId() {
        return orderId;
    }

    public byte[] getRandomData() {
        return randomData;
    }
}
