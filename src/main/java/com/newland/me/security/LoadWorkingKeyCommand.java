/*
 * Defines the load-working-key command for the 0xF1 0x02 code; -15 is 0xF1 as a signed byte. The
 * fields are sent in index order: a one-byte key type, an 8 to 24 byte ciphertext and a 4-byte
 * check value. The reply class is empty, so success or failure depends only on what
 * AbstractResponse handles.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

/**
 * 装载工作密钥, 0xF1 0x02: 密钥为主密钥加密的密文, 校验值为明文工作密钥加密 8 字节 0 的前 4 字节.
 */
@CommandEntry(code = {-15, 2}, responseClass = LoadWorkingKeyCommand.LoadWorkingKeyResponse.class)
public class LoadWorkingKeyCommand extends AbstractCommand {

    /** 磁道加密密钥. */
    public static final byte TYPE_DATA = 0x01;
    /** PIN 密钥. */
    public static final byte TYPE_PIN = 0x02;

    // Expected to be TYPE_DATA or TYPE_PIN; the field is a plain byte, so any other value is sent
    // as given.
    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "密钥类型")
    private byte keyType;

    @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 24, minLen = 8, description = "工作密钥密文")
    private byte[] key;

    @InstructionField(serializer = ByteArrayCodec.class, index = 2, maxLen = 4, minLen = 4, description = "校验值")
    private byte[] checkValue;

    @ResponseEntry
    public static class LoadWorkingKeyResponse extends AbstractResponse {
    }

    // The key and check-value arrays are kept as the same references the caller passed.
    public LoadWorkingKeyCommand(byte keyType, byte[] key, byte[] checkValue) {
        this.keyType = keyType;
        this.key = key;
        this.checkValue = checkValue;
    }
}
