/*
 * Builds a command frame from the class annotation and the annotated fields: the two-byte code
 * comes first, then the body FieldPacker produces.
 */
package com.newland.mtypex.command;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.FieldPacker;

/**
 * 指令: 由 {@link CommandEntry} 给出指令码与应答类, 各个域在指令码之后按 index 顺序组包.
 */
public abstract class AbstractCommand {

    private CommandEntry entry() {
        CommandEntry entry = getClass().getAnnotation(CommandEntry.class);
        // Rejects a missing annotation or a code that is not exactly two bytes, since pack copies
        // only code[0] and code[1].
        if (entry == null || entry.code().length != 2) {
            throw new DeviceInvokeException(getClass().getName() + " has no command entry");
        }
        return entry;
    }

    public byte[] getCode() {
        return entry().code();
    }

    public Class<? extends AbstractResponse> getResponseClass() {
        return entry().responseClass();
    }

    public byte[] pack() {
        byte[] code = getCode();
        byte[] body = FieldPacker.pack(this);
        // E.g. code {0x1A, 0x01} with a 3-byte body gives a 5-byte frame.
        byte[] out = new byte[2 + body.length];
        out[0] = code[0];
        out[1] = code[1];
        System.arraycopy(body, 0, out, 2, body.length);
        return out;
    }
}
