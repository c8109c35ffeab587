/*
 * Defines the PIN-entry request and its response. The request sends a prompt, the card number and
 * a timeout. The response is a fixed 8-byte encrypted PIN block.
 */
package com.newland.me.pin;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

import java.nio.charset.StandardCharsets;

/**
 * 密码键盘输入, 0x1B 0x01: 应答为 PIN 密钥加密的 ANSI X9.8 PIN 块; 用户撤销为应答状态.
 */
@CommandEntry(code = {0x1B, 1}, responseClass = PinInputCommand.PinInputResponse.class)
public class PinInputCommand extends AbstractCommand {

    @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 64, description = "提示")
    private byte[] prompt;

    // 13 to 19 bytes, and since the constructor encodes as US-ASCII that means 13 to 19 digits.
    @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 19, minLen = 13, description = "卡号")
    private byte[] acctNo;

    // One unsigned byte, so the timeout can be at most 255 seconds, and 256 makes IntCodec throw
    // DeviceInvokeException.
    @InstructionField(serializer = IntCodec.class, index = 2, maxLen = 1, minLen = 1, description = "超时秒数")
    private int timeout;

    @ResponseEntry
    public static class PinInputResponse extends AbstractResponse {
        /**
         * Fixed at 8 bytes, the size of an ANSI X9.8 PIN block.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 8, minLen = 8, description = "PIN 块")
        private byte[] pinBlock;

        public byte[] getPinBlock() {
            return pinBlock;
        }
    }

    public PinInputCommand(String prompt, String acctNo, int timeout) {
        // The prompt is UTF-8 and limited to 64 bytes, not 64 characters.
        this.prompt = prompt.getBytes(StandardCharsets.UTF_8);
        this.acctNo = acctNo.getBytes(StandardCharsets.US_ASCII);
        this.timeout = timeout;
    }
}
