/*
 * Defines the open-card-reader request and its response for the annotation-driven command
 * framework. @CommandEntry ties the code bytes to the response class, and each @InstructionField
 * gives a field's codec, position by index and byte length. The constructor turns the caller's
 * strings into the byte fields that these annotations describe.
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
 * 开启读卡器, 0x1C 0x01: 屏显提示与金额, 等待刷卡 / 插卡 / 挥卡直到超时.
 * IC 卡与非接卡在设备内走完 EMV 前半段, 应答带上卡片 TLV. 超时与用户撤销为应答状态.
 */
@CommandEntry(code = {0x1C, 1}, responseClass = OpenCardReaderCommand.OpenCardReaderResponse.class)
public class OpenCardReaderCommand extends AbstractCommand {

    // Card-type codes, each fitting the one-byte cardType fields of OpenCardReaderResponse and
    // ReadTrackCommand.
    public static final int CARD_MAGNETIC = 1;
    public static final int CARD_IC = 2;
    public static final int CARD_RF = 3;

    // Encoded as two bytes by IntCodec, so the timeout must be within 0..65535 seconds: 90 goes
    // out as 00 5A, and a negative or larger value makes encoding throw DeviceInvokeException.
    @InstructionField(serializer = IntCodec.class, index = 0, maxLen = 2, minLen = 2, description = "超时秒数")
    private int timeout;

    // Exactly 12 ASCII digits in cents, zero-padded by the caller, so 12.50 becomes
    // "000000001250". ByteArrayCodec sends the bytes as they are and adds no padding.
    @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 12, minLen = 12, description = "金额(分)")
    private byte[] amount;

    // Exactly 14 ASCII characters in yyyyMMddHHmmss form.
    @InstructionField(serializer = ByteArrayCodec.class, index = 2, maxLen = 14, minLen = 14, description = "交易时间")
    private byte[] dateTime;

    // Up to 64 bytes of UTF-8, so multi-byte text fits fewer characters: 21 three-byte characters
    // already take 63 bytes.
    @InstructionField(serializer = ByteArrayCodec.class, index = 3, maxLen = 64, description = "提示")
    private byte[] tip;

    @ResponseEntry
    public static class OpenCardReaderResponse extends AbstractResponse {
        /**
         * One byte that IntCodec.decode reads as unsigned, so 0x81 gives 129.
         */
        @InstructionField(serializer = IntCodec.class, index = 0, maxLen = 1, minLen = 1, description = "卡类型")
        private int cardType;

        @InstructionField(serializer = IntCodec.class, index = 1, maxLen = 1, minLen = 1, description = "执行结果")
        private int executeRslt;

        /**
         * Card TLV data of up to 1024 bytes, which ByteArrayCodec.decode returns without copying.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 2, maxLen = 1024, description = "EMV 数据")
        private byte[] emvData;

        public int getCardType() {
            return cardType;
        }

        public int getExecuteRslt() {
            return executeRslt;
        }

        public byte[] getEmvData() {
            return emvData;
        }
    }

    /**
     * @param amountInCents 12 位金额, 单位分
     * @param dateTime      yyyyMMddHHmmss
     */
    public OpenCardReaderCommand(int timeout, String amountInCents, String dateTime, String tip) {
        this.timeout = timeout;
        // ASCII encoding gives one byte per digit, so a 12-digit amount exactly fills its 12-byte
        // field.
        this.amount = amountInCents.getBytes(StandardCharsets.US_ASCII);
        this.dateTime = dateTime.getBytes(StandardCharsets.US_ASCII);
        // A null argument throws NullPointerException here, before any field is encoded.
        this.tip = tip.getBytes(StandardCharsets.UTF_8);
    }
}
