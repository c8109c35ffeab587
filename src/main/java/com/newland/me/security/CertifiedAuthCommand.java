/*
 * Builds a certified-authentication request that holds a one-byte mode and up to 256 bytes of
 * data. CertifiedAuthResponse carries back the output data and up to 24 bytes of additional data.
 * Only the symmetric model is accepted, and the constructor rejects every other value before any
 * field is set.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.module.common.security.CertifiedModel;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

@CommandEntry(code = {-15, 0x03}, responseClass = CertifiedAuthCommand.CertifiedAuthResponse.class)
public class CertifiedAuthCommand extends AbstractCommand {

    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "认证模式")
    private byte authType;

    @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 256, description = "认证数据")
    private byte[] authData;

    @ResponseEntry
    public static class CertifiedAuthResponse extends AbstractResponse {
        @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 256, description = "认证输出数据")
        private byte[] authData;

        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 24, description = "附加数据")
        private byte[] additionalData;

        public byte[] getAuthData() {
            return authData;
        }

        public byte[] getAdditionalData() {
            return additionalData;
        }
    }

    // A null certifiedModel throws NullPointerException at the switch. authData is stored by
    // reference without a copy.
    public CertifiedAuthCommand(CertifiedModel certifiedModel, byte[] authData) {
        switch (certifiedModel) {
        case SYMMETRIC:
            this.authType = (byte) 0x01;
            this.authData = authData;
            break;
        case ASYMMETRIC:
            // ASYMMETRIC is a known constant, but it fails here with a message that differs from
            // the one in the default case.
            throw new DeviceInvokeException("not support asymmetric mode yet!" + certifiedModel);
        default:
            throw new DeviceInvokeException("illegal argument!" + certifiedModel);
        }
    }
}
