/*
 * Pairs one chunk of an update image with its position in the transfer, so the reader can tell the
 * first, middle and last chunks apart.
 */
package com.dorvovan.oaf.api.terminal;

/** One update chunk and its place: state 1 first, 2 middle, 3 last. */
public class UpdateAppFirmwareEntity {
    private final int requestState;
    private final byte[] content;

    public UpdateAppFirmwareEntity(int requestState, byte[] chunk) {
        this.requestState = requestState;
        // The chunk array is kept, not copied, so changing it later changes what getContent
        // returns.
        content = chunk;
    }

    public int getRequestState() {
        return requestState;
    }

    public byte[] getContent() {
        return content;
    }
}
