/*
 * Decodes a card-reader response buffer into card fields, with the layout chosen by the type byte
 * at offset 0. Types 1, 0x21, 0x04 and 0x41 carry the card number, expiry, MAC and three tracks.
 * Type 2 carries the card number, expiry, a one-byte serial number, MAC, track 2 and field 55
 * data. Parsing walks fixed offsets and then length-prefixed blocks, and stops at the first field
 * the buffer cannot hold or whose length does not fit. Fields read before that point are kept, and
 * the rest keep their defaults. The copy constructor and setters let callers build or adjust a
 * result by hand.
 */
package com.dorvovan.oaf.jf_card;

import com.dorvovan.common.ByteUtils;

public class ReadCardResult {

    private int cardType;       // IC:0x02 RF:0x01 磁卡:0x04
    private String cardNumber = "";    // 卡号(接触式和非接触式返回)
    private String track1 = "";        // 1磁道数据（磁条卡获取）
    private String track2 = "";        // 2磁道数据
    private String track3 = "";        // 3磁道数据
    private int len2 = 0;            // 2磁道数据长度
    private String expiryDate = "";    // 有效期
    /**
     * Stays null unless a type-2 buffer reaches offset 24.
     */
    private byte[] cardSeriNo;    // NUll 卡序列号
    private String macString = "";     //MAC
    /**
     * Stays null unless a type-2 buffer holds a complete field 55 length prefix.
     */
    private byte[] ic55Data;    //IC卡55域数据

    public ReadCardResult(){

    }

    /**
     * Copies type, number, tracks, track-2 length and expiry only; serial number, MAC and field 55
     * data keep their defaults in the new object.
     */
    public ReadCardResult(ReadCardResult result){
        cardType = result.getCardType();
        cardNumber = result.getCardNumber();
        track1 = result.getTrack1();
        track2 = result.getTrack2();
        track3 = result.getTrack3();
        len2 = result.getLen2();
        expiryDate = result.getExpiryDate();
    }

    public ReadCardResult(byte[] data) {
        // cardType(1Byte)

        byte[] card = new byte[19];

        byte[] cardNo = new byte[1];

        byte[] mac = new byte[4];

        byte[] date = new byte[4];

        // Buffers under 19 bytes leave every field at its default, cardType included.
        if (data.length < 19) return;

        cardType = data[0];
        // A type value matching neither branch sets only cardType and leaves the other fields
        // empty.
        if (cardType == 1 || cardType == 0x21 || cardType == 0x04 || cardType == 0x41) {
            //非接卡 卡号(19Byte)
            if (data.length < 20) return;
            System.arraycopy(data, 1, card, 0, 19);
            cardNumber = ByteUtils.asciiByteArray2String(card);
            //有效期(4Byte)
            if (data.length < 24) return;
            System.arraycopy(data, 20, date, 0, 4);
            expiryDate = ByteUtils.byteArray2HexString(date);
            //MAC(4Byte)
            if (data.length < 28) return;
            System.arraycopy(data, 24, mac, 0, 4);
            macString = ByteUtils.byteArray2HexString(mac);
            //1磁道数据长度(BCD 2Byte)
            if (data.length < 30) return;
            // Offsets after the MAC shift by each track's length: with track1len 10, the track-2
            // length sits at 40..41 and its data starts at 42.
            int track1len = ByteUtils.bcdByteArray2Int(data[28], data[28 + 1]);
            // A declared length running past the bytes left ends parsing here, so track 1, track 2
            // and track 3 stay empty.
            if (track1len < 0 || track1len > data.length - 30) return;
            byte[] track1Data = new byte[track1len];
            System.arraycopy(data, 30, track1Data, 0, track1len);
            track1 = ByteUtils.byteArray2HexString(track1Data);
            //2磁道数据长度(BCD 2Byte)
            if (data.length < 32 + track1len) return;
            // len2 keeps the byte count read from the buffer, which getLen2 exposes separately
            // from the converted track2 string.
            len2 = ByteUtils.bcdByteArray2Int(data[30 + track1len], data[31 + track1len]);
            if (len2 < 0 || len2 > data.length - 32 - track1len) return;
            byte[] track2Data = new byte[len2];
            System.arraycopy(data, 32 + track1len, track2Data, 0, len2);
            track2 = ByteUtils.byteArray2HexString(track2Data);
            //3磁道数据长度(BCD 2Byte)
            if (data.length < 34 + track1len + len2) return;
            int trackLen3 = ByteUtils.bcdByteArray2Int(data[32 + track1len + len2], data[33 + track1len + len2]);

            if (trackLen3 < 0 || trackLen3 > data.length - 34 - track1len - len2) return;
            byte[] track3Data = new byte[trackLen3];
            System.arraycopy(data, 34 + track1len + len2, track3Data, 0, trackLen3);
            track3 = ByteUtils.byteArray2HexString(track3Data);
        } else if (cardType == 2) {
            //接触式 卡号(19Byte)
            if (data.length < 20) return;
            System.arraycopy(data, 1, card, 0, 19);
            cardNumber = ByteUtils.asciiByteArray2String(card);
            //有效期(4Byte)
            if (data.length < 24) return;
            System.arraycopy(data, 20, date, 0, 4);
            expiryDate = ByteUtils.byteArray2HexString(date);
            //卡序列号(1Byte)
            if (data.length < 25) return;
            // The serial number is a fresh one-byte array, so cardSeriNo never shares storage with
            // data.
            System.arraycopy(data, 24, cardNo, 0, 1);
            cardSeriNo = cardNo;
            //MAC(4Byte)
            if (data.length < 29) return;
            System.arraycopy(data, 25, mac, 0, 4);
            macString = ByteUtils.byteArray2HexString(mac);


            //2磁道数据长度(BCD 2Byte)
            if (data.length < 31) return;
            // The contact layout has no track 1: the track-2 length follows the MAC directly at
            // 29..30, and its data starts at 31.
            len2 = ByteUtils.bcdByteArray2Int(data[29], data[30]);
            if (len2 < 0 || len2 > data.length - 31) return;
            byte[] track2Data = new byte[len2];
            System.arraycopy(data, 31, track2Data, 0, len2);
            track2 = ByteUtils.byteArray2HexString(track2Data);
            //IC卡55域数据长度(BCD 2Byte)
            if (data.length < 33 + len2) return;
            // The field 55 length sits right after track 2; with len2 37 it is read from 68..69,
            // and the block starts at 70.
            int len3= ByteUtils.bcdByteArray2Int(data[31+len2], data[31+len2 + 1]);
            if (len3 < 0 || len3 > data.length - 33 - len2) return;
            byte[] ic55Data = new byte[len3];
            System.arraycopy(data, 31+len2 + 2, ic55Data, 0, len3);
            this.ic55Data = ic55Data;
        }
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

    public void setCardSeriNo(byte[] cardSeriNo) {
        this.cardSeriNo = cardSeriNo;
    }

    public byte[] getCardSeriNo() {
        return cardSeriNo;
    }

    public void setMacString(String macString) {
        this.macString = macString;
    }

    public String getMacString() {
        return macString;
    }

    public void setIc55Data(byte[] ic55Data) {
        this.ic55Data = ic55Data;
    }

    public byte[] getIc55Data() {
        return ic55Data;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
