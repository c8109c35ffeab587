/*
 * Builds a device authentication request from an authentication type, a data mode, two one-byte
 * numeric values and three byte arrays, and reads back a result code with result data. The
 * constructor turns the two enums into single-byte codes, and the annotated fields, indexed 0 to
 * 6, carry the request. AuthResponse holds the reply, and its two-byte result field is decoded
 * onto ResultCode by AuthResultCodes.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.AuthDataMode;
import com.newland.mtype.module.common.security.AuthenticationResult;
import com.newland.mtype.module.common.security.AuthenticationType;
import com.newland.mtypex.codec.EnumMappingCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

@CommandEntry(code = {-15, 4}, responseClass = AuthCommand.AuthResponse.class)
public class AuthCommand extends AbstractCommand {
    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "认证类型")
    private byte authType;

    @InstructionField(serializer = ByteCodec.class, index = 1, maxLen = 1, minLen = 1, description = "数据模式")
    private byte authDataMode;

    // returnDataLen and keyIndex are ints but are declared with a length of one, and the
    // constructor stores them without any range check.
    @InstructionField(serializer = IntCodec.class, index = 2, maxLen = 1, minLen = 1, description = "返回数据长度")
    private int returnDataLen;

    @InstructionField(serializer = IntCodec.class, index = 3, maxLen = 1, minLen = 1, description = "密钥索引")
    private int keyIndex;

    // workKey allows up to 32 bytes, and authData and randomNum below allow up to 256. None of the
    // three declares a minimum length.
    @InstructionField(serializer = ByteArrayCodec.class, index = 4, maxLen = 32, description = "工作密钥")
    private byte[] workKey;

    @InstructionField(serializer = ByteArrayCodec.class, index = 5, maxLen = 256, description = "认证数据")
    private byte[] authData;

    @InstructionField(serializer = ByteArrayCodec.class, index = 6, maxLen = 256, description = "随机数")
    private byte[] randomNum;

    @ResponseEntry
    public static class AuthResponse extends AbstractResponse {

        @InstructionField(serializer = AuthResultCodes.class, index = 0, maxLen = 2, minLen = 2, description = "认证结果")
        private AuthenticationResult.ResultCode resultCode;

        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 256, description = "认证数据")
        private byte[] resultData;

        public AuthenticationResult.ResultCode getResultCode() {
            return resultCode;
        }

        public byte[] getResultData() {
            return resultData;
        }
    }

    /** Maps the two-byte ASCII result codes of the device to ResultCode values. */
    public static class AuthResultCodes extends EnumMappingCodec {
        public AuthResultCodes() {
            super(AuthenticationResult.ResultCode.class, new byte[][]{{0x30, 0x30}, {0x30, 0x32}, {0x34, 0x31}, {0x34, 0x33},
                    {0x34, 0x35}, {0x34, 0x37}});
        };
    }

    // Throws DeviceInvokeException for an enum constant that has no case. A null authType or
    // authDataMode throws NullPointerException at the switch, because switching on a null enum
    // dereferences it. The three arrays are kept by reference, not copied, so later changes the
    // caller makes to them reach the request.
    public AuthCommand(AuthenticationType authType, AuthDataMode authDataMode, int returnDataLen, int keyIndex,
        byte[] workKey, byte[] authData, byte[] randomNum) {
        super();
        // Example: CHECK_DATA with PRIVATE_KEY gives an authType of 0x02 and an authDataMode of
        // 0x03.
        switch (authType) {
        case MAKE_DATA:
            this.authType = (byte) 0x01;
            break;
        case CHECK_DATA:
            this.authType = (byte) 0x02;
            break;
        default:
            throw new DeviceInvokeException("illegal argument!" + authType);
        }

        switch (authDataMode) {
        case ECB_TDES:
            this.authDataMode = (byte) 0x01;
            break;
        case PUBLIC_KEY:
            this.authDataMode = (byte) 0x02;
            break;
        case PRIVATE_KEY:
            this.authDataMode = (byte) 0x03;
            break;
        default:
            throw new DeviceInvokeException("illegal argument!" + authDataMode);
        }
        this.returnDataLen = returnDataLen;
        this.keyIndex = keyIndex;
        this.workKey = workKey;
        this.authData = authData;
        this.randomNum = randomNum;
    }
}
