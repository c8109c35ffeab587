/*
 * Defines the request that ends an IC card's EMV flow, and its response. The single-byte action
 * chooses between completing and cancelling the flow. The response returns an execution result
 * together with the final card TLV data.
 */
package com.newland.me.emv;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.me.command.codec.IntCodec;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

/**
 * 结束 IC 卡 EMV 流程, 0x1D 0x01: 继续完成或撤销, 应答带上最终的卡片 TLV.
 */
@CommandEntry(code = {0x1D, 1}, responseClass = EmvProcessCommand.EmvProcessResponse.class)
public class EmvProcessCommand extends AbstractCommand {

    // Action values for the constructor, which ByteCodec sends as the request's only byte.
    public static final byte ACTION_COMPLETE = 0x01;
    public static final byte ACTION_CANCEL = 0x02;

    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "动作")
    private byte action;

    @ResponseEntry
    public static class EmvProcessResponse extends AbstractResponse {
        /**
         * One byte that IntCodec decodes as unsigned.
         */
        @InstructionField(serializer = IntCodec.class, index = 0, maxLen = 1, minLen = 1, description = "执行结果")
        private int executeRslt;

        /**
         * Up to 1024 bytes of TLV, returned as the decoded array.
         */
        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 1024, description = "EMV 数据")
        private byte[] emvData;

        public int getExecuteRslt() {
            return executeRslt;
        }

        public byte[] getEmvData() {
            return emvData;
        }
    }

    public EmvProcessCommand(byte action) {
        this.action = action;
    }
}
