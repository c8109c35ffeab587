/*
 * Drives card searches on the terminal. startSearch turns a CardReaderEntity into a byte payload
 * for the card-check command and posts it on the EventBus as a RequestData. The terminal's answer
 * comes back as a CardInfoEntity event, which is routed to the listener saved by the latest
 * startSearch. That listener field is the only state shared between request and reply, so a newer
 * search redirects results meant for an older one. stopSearch posts the card-close command and
 * leaves the listener in place.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.cardReader.CardReaderEntity;
import com.dorvovan.oaf.api.cardReader.CardReaderFailEnum;
import com.dorvovan.oaf.api.cardReader.OnCardReaderListener;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

public class CardReaderImpl implements CardReader {

    private OnCardReaderListener listener;

    /**
     * Registering here lets the EventBus deliver CardInfoEntity events to onEventMainThread; the
     * isRegistered check avoids registering the same object twice.
     */
    public CardReaderImpl() {
        LogUtils.debug("SearchCardImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void sendRequest(byte[] cmd, byte[] msg) {
        EventBus.getDefault().post(new RequestData(cmd, msg));
    }

    @Override
    public void startSearch(CardReaderEntity cr, OnCardReaderListener onCardReaderListener) {
        // The listener is saved even when cr is null; in that case nothing is sent and no reply is
        // requested.
        this.listener = onCardReaderListener;
        byte[] cmd = PackageUtils.CMD_CARD_CHECK;
        if (cr != null) {
            // 0xFF stays as the algorithm byte when the entity gives neither a listed algorithm
            // enum nor a non-zero mode; cast to byte it still goes out as 0xFF.
            int trackAlgorithm = 0xFF;
            byte seachMode = 3;
            switch (cr.getCardReaderTypeEnum()) {
                case WAIT_MAG_CARD:
                    seachMode = 1;
                    break;
                case WAIT_IC_CARD:
                    seachMode = 2;
                    break;
                case WAIT_RF_CARD:
                    seachMode = 4;
                    break;
                case WAIT_MAG_RF_CARD:
                    seachMode = 5;
                    break;
                case WAIT_IC_RF_CARD:
                    seachMode = 6;
                    break;
                case WAIT_MAG_IC_RF_CARD:
                    seachMode = 7;
                    break;
                case WAIT_FALLBACK_CARD:
                    seachMode = 9;
                    break;
                // Any reader type not listed above gets mode 3, the same value used as the initial
                // default.
                default:
                    seachMode = 3;
                    break;
            }

            // Switching on a null enum throws NullPointerException; catching it keeps
            // trackAlgorithm at 0xFF, and enum values not listed also leave it unchanged.
            try {
                switch (cr.getTrackAlgorithmModeEnum()) {
                    case STANDARD_UNIONPAY_ALGORITH:
                        trackAlgorithm = 1;
                        break;
                    case FULL_TRACK_ENCRYPTION:
                        trackAlgorithm = 2;
                        break;
                    case DISPERSED_BY_MASTERKEY:
                        trackAlgorithm = 5;
                        break;
                    case DISPERSED_BY_RANDOM:
                        trackAlgorithm = 6;
                        break;
                    case ENCRYPT_BY_STANDARD_WKEY:
                        trackAlgorithm = 7;
                        break;
                }
            } catch (NullPointerException e) {
            }

            // A non-zero raw mode overrides whatever the enum chose, e.g. a raw mode of 3 with
            // FULL_TRACK_ENCRYPTION sends 3, not 2.
            if (cr.getTrackAlgorithmMode() != 0) {
                trackAlgorithm = cr.getTrackAlgorithmMode();
            }

            // The short five-byte form (mode, two timeout bytes from short2ByteArrayHigh, key
            // index, algorithm) is used unless both order id and random data are present.
            if (cr.getOrderId() == null || cr.getRandomData() == null) {
                byte[] timeOut = ByteUtils.short2ByteArrayHigh((short) cr.getTimeOut());
                byte[] bytes = new byte[]{seachMode, timeOut[0], timeOut[1],(byte)cr.getKeyIndex(), (byte) trackAlgorithm};
                sendRequest(cmd, bytes);
            } else {
                // Seven is the five header bytes plus one length byte each for order id and random
                // data; e.g. an 8-byte order id and 4-byte random data give 19 bytes: length at 5,
                // order id at 6 to 13, random length at 14, random data at 15 to 18.
                int bufferLength = 7;
                bufferLength += cr.getOrderId().length;
                bufferLength += cr.getRandomData().length;
                byte[] timeOut = ByteUtils.short2ByteArrayHigh((short) cr.getTimeOut());
                byte[] buffer = new byte[bufferLength];

                buffer[0] = seachMode;
                buffer[1] = timeOut[0];
                buffer[2] = timeOut[1];
                buffer[3] = (byte) cr.getKeyIndex();
                buffer[4] = (byte) trackAlgorithm;

                // Only the second byte that int2BCDByteArray returns for the length is stored, so
                // each length field is a single byte.
                buffer[5] = ByteUtils.int2BCDByteArray(cr.getOrderId().length)[1];
                System.arraycopy(cr.getOrderId(), 0, buffer, 6, cr.getOrderId().length);

                buffer[6 + cr.getOrderId().length] = ByteUtils.int2BCDByteArray(cr.getRandomData().length)[1];
                System.arraycopy(cr.getRandomData(), 0, buffer, 7 + cr.getOrderId().length, cr.getRandomData().length);

                LogUtils.debug("buffer length {} ", buffer.length);
                sendRequest(cmd, buffer);
            }
        }
    }

    @Override
    public void stopSearch() {
        // The single 0x07 byte is the whole payload of the close command; the saved listener is
        // not cleared, so a reply arriving afterwards still reaches it.
        byte[] bytes = new byte[]{0x07};
        sendRequest(PackageUtils.CMD_CARD_CLOSE, bytes);
    }

    public void onEventMainThread(CardInfoEntity cardInfoEntity) {
        LogUtils.error("cardType:{}", cardInfoEntity.getCardType());
        if (cardInfoEntity != null) {
            byte cardType = cardInfoEntity.getCardType();
            // Codes 0x00, 0x11, 0x10 and 0x31 become failure callbacks, and every other card type
            // is passed on as a search result; with no listener set, the event is dropped.
            switch (cardType) {
                case 0x00: // cancel
                    if (listener != null) listener.onSearchFail(CardReaderFailEnum.CANCEL_READ_CARD);
                    break;
                case 0x11: // fail
                    if (listener != null) listener.onSearchFail(CardReaderFailEnum.READ_CARD_ERROR);
                    break;
                case 0x10: // time out
                    if (listener != null) listener.onSearchFail(CardReaderFailEnum.READ_CARD_TIMEOUT);
                    break;
                case 0x31: // other error
                    if (listener != null) listener.onSearchFail(CardReaderFailEnum.OTHER_ERROR);
                    break;
                default:
                    if (listener != null) listener.onSearchResult(cardInfoEntity);
                    break;
            }
        }
    }
}
