/*
 * Requests a set of device parameters by packing the requested DeviceParamsType values into one
 * bit-mask byte, and decodes the reply's mask back into the same types. The constructor ORs one
 * bit per type into Mode. DeviceParamsResponse.getParamTypes tests the reply's Mode against the
 * same eight MASK_ constants, so request and reply share one bit assignment. The reply also
 * carries up to 64 bytes of data in snr.
 */
package com.newland.me.security;

import com.newland.me.command.codec.ByteArrayCodec;
import com.newland.me.command.codec.ByteCodec;
import com.newland.mtype.module.common.security.DeviceParamsType;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandEntry;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntry;

import java.util.ArrayList;
import java.util.List;

@CommandEntry(code = { -1, 1 }, responseClass = DeviceParamsCommand.DeviceParamsResponse.class)
public class DeviceParamsCommand extends AbstractCommand {

    // Starts at 0x00, so a request built from an empty array sends a mask with no bits set.
    @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "Mode")
    private byte Mode = 0x00;

    @ResponseEntry
    public static class DeviceParamsResponse extends AbstractResponse {
        @InstructionField(serializer = ByteCodec.class, index = 0, maxLen = 1, minLen = 1, description = "Mode")
        private byte Mode;

        @InstructionField(serializer = ByteArrayCodec.class, index = 1, maxLen = 64, description = "snr")
        private byte[] snr;

        /** Returns every parameter type whose bit is set in Mode, in bit order, or an empty array. */
        public DeviceParamsType[] getParamTypes() {
            // Example: a reply Mode of 0x11 yields [SN, KSN]. A Mode of 0 yields an empty array,
            // never null.
            List<DeviceParamsType> deviceParamTypes = new ArrayList<DeviceParamsType>();
            // Mode is a signed byte that is widened to int before the mask. The test still works
            // for 0x80: (byte)0x80 is -128, and -128 & 0x80 gives 0x80.
            if ((Mode & MASK_SN) != 0) {
                deviceParamTypes.add(DeviceParamsType.SN);
            }
            if ((Mode & MASK_PN) != 0) {
                deviceParamTypes.add(DeviceParamsType.PN);
            }
            if ((Mode & MASK_CSN) != 0) {
                deviceParamTypes.add(DeviceParamsType.CSN);
            }
            if ((Mode & MASK_DEVICE_ID) != 0) {
                deviceParamTypes.add(DeviceParamsType.DEVICE_ID);
            }
            if ((Mode & MASK_KSN) != 0) {
                deviceParamTypes.add(DeviceParamsType.KSN);
            }
            if ((Mode & MASK_WORD) != 0) {
                deviceParamTypes.add(DeviceParamsType.WORD);
            }
            if ((Mode & MASK_BLUE_NAME) != 0) {
                deviceParamTypes.add(DeviceParamsType.BLUE_NAME);
            }
            if ((Mode & MASK_MAC) != 0) {
                deviceParamTypes.add(DeviceParamsType.MAC);
            }
            return deviceParamTypes.toArray(new DeviceParamsType[deviceParamTypes.size()]);
        }

        public byte[] getSnr() {
            return snr;
        }
    }

    // Each mask is one bit, with SN in the lowest bit and MAC in the highest. Changing a value
    // changes both what is sent and how replies are read.
    private static final int MASK_SN = 0x01;
    private static final int MASK_PN = 0x02;
    private static final int MASK_CSN = 0x04;
    private static final int MASK_DEVICE_ID = 0x08;
    private static final int MASK_KSN = 0x10;
    private static final int MASK_WORD = 0x20;
    private static final int MASK_BLUE_NAME = 0x40;
    private static final int MASK_MAC = 0x80;

    // Duplicate types do no harm, because ORing a bit that is already set leaves it set. A null
    // element matches no branch and is skipped, but a null array throws NullPointerException in
    // the loop. Example: [SN, KSN, SN] gives 0x01 | 0x10 = 0x11.
    public DeviceParamsCommand(DeviceParamsType[] deviceParamTypes) {
        for (DeviceParamsType type : deviceParamTypes) {
            if (type == DeviceParamsType.SN) {
                Mode |= MASK_SN;
            } else if (type == DeviceParamsType.PN) {
                Mode |= MASK_PN;
            } else if (type == DeviceParamsType.CSN) {
                Mode |= MASK_CSN;
            } else if (type == DeviceParamsType.DEVICE_ID) {
                Mode |= MASK_DEVICE_ID;
            } else if (type == DeviceParamsType.KSN) {
                Mode |= MASK_KSN;
            } else if (type == DeviceParamsType.WORD) {
                Mode |= MASK_WORD;
            } else if (type == DeviceParamsType.BLUE_NAME) {
                Mode |= MASK_BLUE_NAME;
            } else if (type == DeviceParamsType.MAC) {
                // The compound assignment narrows back to byte implicitly, so 0x80 is stored as
                // -128, and the response's mask test still reads that value as MAC.
                Mode |= MASK_MAC;
            }
        }
    }
}
