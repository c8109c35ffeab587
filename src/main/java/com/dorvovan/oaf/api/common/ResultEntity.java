/*
 * Base for reader replies: the constructor takes the state from byte 0, and subclasses parse the
 * rest of the frame themselves.
 */
package com.dorvovan.oaf.api.common;

/** A reply whose byte 0 is the state; subclasses read what follows. */
public class ResultEntity {
    /**
     * -1 marks a null or empty reply.
     */
    protected int state = -1;

    public ResultEntity() {
    }

    public ResultEntity(byte[] data) {
        if (data != null && data.length > 0) {
            // The byte is sign-extended, so a state byte of 0x80 or above reads as a negative
            // state.
            state = data[0];
        }
    }

    /** Reads what follows the state; a subclass calls it once its own settings are made. */
    protected void parseData(byte[] data) {
    }

    public int getState() {
        return state;
    }
}
