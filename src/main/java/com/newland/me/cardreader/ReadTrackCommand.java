/*
 * Defines the read-track request, which carries only a card type, and its response. The plain card
 * fields come back as ASCII strings and the encrypted tracks as bytes, each at the position given
 * by its index.
 */
package com.newland.me.cardreader;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

import java.nio.charset.StandardCharsets;

/**
 * 读当前卡的磁道信息, 0x1C 0x03: 二三磁道以磁道加密密钥加密, 卡号等为明文.
 */
@CommandEntry(code = {0x1C, 3}, responseClass = ReadTrackCommand.ReadTrackResponse.class)
public class ReadTrackCommand extends AbstractCommand {

    // Encoded by IntCodec as one unsigned byte, so only values 0..255 fit.
    @InstructionField(serializer = IntCodec.class, index = 0, maxLen = 1, minLen = 1, description = "卡类型")
    private int cardType;

    @ResponseEntry
    public static class ReadTrackResponse extends AbstractResponse {
        /**
         * Up to 19 ASCII digits, which getAcctNo decodes as US-ASCII at one character per byte.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 19, description = "卡号")
        private byte[] acctNo;

        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 4, description = "有效期")
        private byte[] validDate;

        @InstructionField(serializer = ByteArrayCodec.class, index = 2, maxLen = 3, description = "服务代码")
        private byte[] serviceCode;

        /**
         * Encrypted track data, where a missing track arrives as a zero-length array that the
         * getter turns into null.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 3, maxLen = 64, description = "二磁道密文")
        private byte[] secondTrack;

        @InstructionField(serializer = ByteArrayCodec.class, index = 4, maxLen = 128, description = "三磁道密文")
        private byte[] thirdTrack;

        /**
         * Exactly 10 bytes of KSN, returned as stored.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 5, maxLen = 10, minLen = 10, description = "KSN")
        private byte[] ksn;

        public String getAcctNo() {
            // new String copies the bytes, so the returned text does not depend on the response's
            // array.
            return new String(acctNo, StandardCharsets.US_ASCII);
        }

        public String getValidDate() {
            return new String(validDate, StandardCharsets.US_ASCII);
        }

        public String getServiceCode() {
            return new String(serviceCode, StandardCharsets.US_ASCII);
        }

        /** 无数据时为 null. */
        public byte[] getSecondTrack() {
            // Callers test for null rather than for length, and a non-empty array is returned
            // itself, not a copy.
            return secondTrack.length == 0 ? null : secondTrack;
        }

        public byte[] getThirdTrack() {
            return thirdTrack.length == 0 ? null : thirdTrack;
        }

        public byte[] getKsn() {
            return ksn;
        }
    }

    public ReadTrackCommand(int cardType) {
        this.cardType = cardType;
    }
}
