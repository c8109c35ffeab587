/*
 * Builds a public-key authentication request of four one-byte values: an authentication mode, a
 * public key index, a requested random number length and a main key index. PublicKeyAuthResponse
 * returns a two-byte result code decoded by PublicKeyResultCodes, up to 256 bytes of result data
 * and a check value of exactly eight bytes.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtypex.codec.EnumMappingCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

@CommandEntry(code = {-15, 5}, responseClass = PublicKeyAuthCommand.PublicKeyAuthResponse.class)
public class PublicKeyAuthCommand extends AbstractCommand {
    // The only constructor always overwrites this 0x02 initializer with its authType argument, so
    // the default never reaches a request built here.
    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "认证模式")
    private byte authType = 0x02;

    @InstructionField(serializer = IntCodec.class, index = 1, maxLen = 1, minLen = 1, description = "公钥索引")
    private int pubKeyIndex;

    @InstructionField(serializer = IntCodec.class, index = 2, maxLen = 1, minLen = 1, description = "生成的随机数长度")
    private int randomLength;

    @InstructionField(serializer = IntCodec.class, index = 3, maxLen = 1, minLen = 1, description = "主密钥索引")
    private int mainKeyIndex;

    @ResponseEntry
    public static class PublicKeyAuthResponse extends AbstractResponse {
        @InstructionField(serializer = PublicKeyResultCodes.class, index = 0, maxLen = 2, minLen = 2, description = "认证结果")
        private AuthenticationResult.ResultCode resultCode;

        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 256, description = "认证数据")
        private byte[] resultData;
        
        /**
         * Declared with both minimum and maximum lengths of 8, so checkValue is fixed at eight
         * bytes, unlike the variable-length resultData before it.
         */
        @InstructionField(serializer = ByteArrayCodec.class, description = "checkValue", index = 2, maxLen = 8, minLen = 8)
        private byte[] checkValue;

        public AuthenticationResult.ResultCode getResultCode() {
            return resultCode;
        }

        public byte[] getResultData() {
            return resultData;
        }
        
        public byte[] getCheckValue() {
            return checkValue;
        }
    }

    /** Maps the two-byte ASCII result codes of the device to ResultCode values. */
    public static class PublicKeyResultCodes extends EnumMappingCodec {
        /**
         * Uses the same six two-byte pairs, in the same order, as AuthResultCodes in AuthCommand,
         * so both commands decode their result field onto ResultCode in the same way.
         */
        public PublicKeyResultCodes() {
            super(AuthenticationResult.ResultCode.class, new byte[][]{{0x30, 0x30}, {0x30, 0x32}, {0x34, 0x31},
                    {0x34, 0x33}, {0x34, 0x35}, {0x34, 0x37}});
        };
    }
    

    // The three int arguments are stored without range checks, though each field is declared one
    // byte long. authType is passed as a raw byte and is not mapped from an enum.
    public PublicKeyAuthCommand(byte authType, int pubKeyIndex, int randomLength, int mainKeyIndex) {
        super();
        this.authType = authType;
        this.pubKeyIndex = pubKeyIndex;
        this.randomLength = randomLength;
        this.mainKeyIndex = mainKeyIndex;
    }
}
