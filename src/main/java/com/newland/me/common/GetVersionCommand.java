/*
 * Defines the application-version query, whose code is written {-1, 2} because -1 is the signed
 * byte 0xFF. The request has no fields, so only the code goes out, and the response carries up to
 * 32 bytes of version data returned raw.
 */
package com.newland.me.common;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

/**
 * 读应用版本, 0xFF 0x02.
 */
@CommandEntry(code = {-1, 2}, responseClass = GetVersionCommand.GetVersionResponse.class)
public class GetVersionCommand extends AbstractCommand {

    @ResponseEntry
    public static class GetVersionResponse extends AbstractResponse {
        /**
         * Up to 32 bytes kept unconverted, so callers choose the charset when turning them into
         * text.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 0, maxLen = 32, description = "应用版本")
        private byte[] appVer;

        public byte[] getAppVer() {
            return appVer;
        }
    }
}
