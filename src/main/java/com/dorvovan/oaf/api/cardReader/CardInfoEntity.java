/*
 * Parses a card-reader reply into card type, card number, three tracks and an expiry date, and
 * keeps them for the getters. Parsing stops at the first field that is missing or too short, and
 * every later field keeps its empty default. When the session's card-number encryption flag is on,
 * the full number goes to ConnSession and the entity keeps only the masked form.
 */
package com.dorvovan.oaf.api.cardReader;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.RegularUtils;

import org.scf4a.ConnSession;

public class CardInfoEntity {
    private byte cardType = 0x00;                   //card type
    private String cardNumber = "";            //card num
    private String track1 = "";                //track1
    private String track2 = "";                //track2
    private String track3 = "";                //track3
    private String expiryDate = "";    //expiry date

    /**
     * 将字节数组按照协议解析为Java对象格式
     *
     * @param data 字节数组
     */
    public CardInfoEntity(byte[] data) {
        int index = 0;
        byte[] temp;
        int len;
        if (data == null) {
            return;
        }
        temp = new byte[19];
        // Needs at least 20 bytes: one type byte and a 19-byte ASCII number field.
        if (data.length < 20) {
            return;
        }
        cardType = data[0];
        // Only these four types are parsed further. Any other type keeps its cardType and leaves
        // every other field empty.
        if (cardType == 0x01 || cardType == 0x21 || cardType == 0x04 || cardType == 0x41) {
            System.arraycopy(data, 1, temp, 0, 19);
            cardNumber = ByteUtils.asciiByteArray2String(temp).trim();
            // One trailing lowercase f is dropped, so "1234f" becomes "1234".
            if (cardNumber.endsWith("f")) {
                cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
            }
            if (ConnSession.getInstance().isEncryCardNumber()) {
                ConnSession.getInstance().setCardNumber(cardNumber);
                cardNumber = RegularUtils.getHidenCardNumber(cardNumber);
            }
            LogUtils.debug("cardNumber length:{}", cardNumber.length());
        } else {
            return;
        }
        // The first track block starts at offset 20. Each block is a 2-byte BCD length followed by
        // that many bytes.
        index += 20;
        if (data.length < index + 2) {
            return;
        }
        // Java evaluates arguments left to right, so the two length bytes are read in order and
        // index advances by 2.
        len = ByteUtils.bcdByteArray2Int(data[index++], data[index++]);
        temp = new byte[len];
        // A length larger than the remaining bytes stops parsing, and track1 and every later field
        // stay "".
        if (len > data.length - index) {
            return;
        }
        System.arraycopy(data, index, temp, 0, len);
        // Tracks are kept as hex text, so n bytes become 2n characters.
        track1 = ByteUtils.byteArray2HexString(temp);
        LogUtils.debug("track1 length:{}", len);
        index += len;
        if (data.length < index + 2) {
            return;
        }
        len = ByteUtils.bcdByteArray2Int(data[index++], data[index++]);
        if (len > data.length - index) {
            return;
        }
        temp = new byte[len];
        System.arraycopy(data, index, temp, 0, len);
        track2 = ByteUtils.byteArray2HexString(temp);
        LogUtils.debug("track2 length:{}", len);
        index += len;
        if (data.length < index + 2) {
            return;
        }
        len = ByteUtils.bcdByteArray2Int(data[index++], data[index++]);
        if (len > data.length - index) {
            return;
        }
        temp = new byte[len];
        System.arraycopy(data, index, temp, 0, len);
        track3 = ByteUtils.byteArray2HexString(temp);
        LogUtils.debug("track3 length:{}", len);

        // Expiry is taken from the last four bytes of the whole buffer, not from the position
        // after track3: for a 40-byte buffer that is bytes 36 to 39. It is reached only when all
        // three tracks parsed.
        temp = new byte[4];
        System.arraycopy(data, data.length - 4, temp, 0, 4);
        expiryDate = ByteUtils.asciiByteArray2String(temp);

        LogUtils.debug("expiryDate:{}", expiryDate);
    }

    public CardInfoEntity() {

    }

    /**
     * Copies every field from other.
     */
    public CardInfoEntity(CardInfoEntity other) {
        cardType = other.getCardType();
        cardNumber = other.getCardNumber();
        track1 = other.getTrack1();
        track2 = other.getTrack2();
        track3 = other.getTrack3();
        expiryDate = other.getExpiryDate();

    }

    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    public byte getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack1() {
        return track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
