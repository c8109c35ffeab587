/*
 * Defines the load-main-key command as annotated fields, with field order and length bounds given
 * by the annotations; the code bytes {-15, 1} are the signed form of 0xF1 0x01.
 * LoadMainKeyResponse has no fields of its own, so a reply carries no data beyond what
 * AbstractResponse holds.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

/**
 * 装载主密钥, 0xF1 0x01: 主密钥为传输密钥加密的密文, 校验值为明文主密钥加密 8 字节 0 的前 4 字节.
 */
@CommandEntry(code = {-15, 1}, responseClass = LoadMainKeyCommand.LoadMainKeyResponse.class)
public class LoadMainKeyCommand extends AbstractCommand {

    // Index 0 goes first in the instruction; the ciphertext must be 8 to 24 bytes, while the check
    // value below must be exactly 4.
    @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 24, minLen = 8, description = "主密钥密文")
    private byte[] mainKey;

    @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 4, minLen = 4, description = "校验值")
    private byte[] checkValue;

    @ResponseEntry
    public static class LoadMainKeyResponse extends AbstractResponse {
    }

    // The arrays are stored as the same references given, so changing them before the command is
    // sent changes what is sent.
    public LoadMainKeyCommand(byte[] mainKey, byte[] checkValue) {
        this.mainKey = mainKey;
        this.checkValue = checkValue;
    }
}
