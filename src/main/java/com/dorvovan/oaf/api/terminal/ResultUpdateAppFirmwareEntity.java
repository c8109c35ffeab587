/*
 * Parses the reader's reply to one update chunk into a state and a two-digit hex code.
 */
package com.dorvovan.oaf.api.terminal;

/** The reader's answer to an update chunk: [state of the chunk it got][code, "00" taken]. */
public class ResultUpdateAppFirmwareEntity {
    private final int respondState;
    private final String respondCode;

    public ResultUpdateAppFirmwareEntity(byte[] data) {
        // An empty reply gives state -1, and byte 0 keeps its sign when widened.
        respondState = data.length > 0 ? data[0] : -1;
        // Gives two upper-case hex digits, so byte 0x0A becomes "0A"; a reply of one byte or less
        // leaves the code empty.
        respondCode = data.length > 1 ? String.format("%02X", data[1] & 0xFF) : "";
    }

    public int getRespondState() {
        return respondState;
    }

    public String getRespondCode() {
        return respondCode;
    }
}
