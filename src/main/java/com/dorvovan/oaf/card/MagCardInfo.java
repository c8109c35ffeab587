/*
 * Parses a magnetic-card read frame: a card type byte, 19 ASCII bytes of card number, then tracks
 * 1, 2 and 3, each behind a two-byte length, with the expiry in the last 4 bytes. Each stage
 * returns as soon as the data runs out or a length overruns it, so later fields keep their empty
 * defaults. Tracks are stored as hex strings of the raw bytes.
 */
package com.dorvovan.oaf.card;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

public class MagCardInfo {

    private int cardType;//卡片类型
    private String cardNumber = "";//卡号
    private String track1 = "";//一磁道
    private String track2 = "";//二磁道
    private String track3 = "";//三磁道
    private int len2 = 0;//二磁道长度
    private String expiryDate = "";//有效期
    private byte[] cardBuffer;
    public MagCardInfo() {
    }

    /**
     * Copies every parsed field except cardBuffer, which stays null in the copy.
     */
    public MagCardInfo(final MagCardInfo magcard) {
        cardType = magcard.getCardType();
        cardNumber = magcard.getCardNumber();
        track1 = magcard.getTrack1();
        track2 = magcard.getTrack2();
        track3 = magcard.getTrack3();
        len2 = magcard.getLen2();
        expiryDate = magcard.getExpiryDate();
    }

    public MagCardInfo(final byte[] var) {
        if (var == null) {
            return;
        }
        LogUtils.debug("mag card receive data length:{}", var.length);
        // Stored before any check, so even a rejected or short frame is available through
        // getCardBuffer.
        cardBuffer = var;
        final byte[] cardInfo = new byte[19];
        // 20 bytes is the minimum: one type byte plus the 19-byte card number.
        if (var.length < cardInfo.length + 1) {
            return;
        }
        cardType = var[0];
        // Only types 1, 33, 4 and 65 are parsed; for any other type only cardType is set.
        if (cardType != 1 &&
                cardType != 33 &&
                cardType != 4 &&
                cardType != 65) {
            return;
        }
        int offset = 1;
        System.arraycopy(var, offset, cardInfo, 0, cardInfo.length);
        offset += cardInfo.length;
        cardNumber = ByteUtils.asciiByteArray2String(cardInfo).trim();
        // Drops a trailing f pad character after spaces are trimmed.
        if (cardNumber.endsWith("f")) {
            cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
        }

        int lgth = 0;
        if (var.length - offset < 2) {
            return;
        }
        lgth = ByteUtils.bcdByteArray2Int(var[offset], var[offset + 1]);
        offset += 2;
        byte[] tmp = new byte[lgth];
        // A length that claims more than the remaining bytes stops parsing instead of copying a
        // partial track.
        if (lgth > var.length - offset) {
            return;
        }
        System.arraycopy(var, offset, tmp, 0, tmp.length);
        offset += tmp.length;
        track1 = ByteUtils.byteArray2HexString(tmp);

        if (var.length - offset < 2) {
            return;
        }
        // len2 keeps the raw byte count of track 2, which hex encoding then doubles in the string.
        len2 = ByteUtils.bcdByteArray2Int(var[offset], var[offset + 1]);
        offset += 2;

        tmp = new byte[len2];
        if (len2 > var.length - offset) {
            return;
        }
        System.arraycopy(var, offset, tmp, 0, tmp.length);
        offset += tmp.length;
        track2 = ByteUtils.byteArray2HexString(tmp);

        if (var.length - offset < 2) {
            return;
        }
        lgth = ByteUtils.bcdByteArray2Int(var[offset], var[offset + 1]);
        offset += 2;
        tmp = new byte[lgth];
        if (lgth > var.length - offset) {
            return;
        }
        System.arraycopy(var, offset, tmp, 0, tmp.length);
        offset += tmp.length;
        track3 = ByteUtils.byteArray2HexString(tmp);

        // 有效期位于数据末尾4字节
        tmp = new byte[4];
        // Reads from the end of the whole frame rather than from offset, and is only reached once
        // all three tracks fit; a 50-byte frame gives bytes 46 to 49.
        System.arraycopy(var, var.length - 4, tmp, 0, tmp.length);
        expiryDate = ByteUtils.asciiByteArray2String(tmp);

    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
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

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public int getLen2() {
        return len2;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public byte[] getCardBuffer() {
        return cardBuffer;
    }
}
