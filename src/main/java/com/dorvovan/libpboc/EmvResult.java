package com.dorvovan.libpboc;

/** The reader's answer to a PBOC or QPBOC start, and which of the two it answers. */
public class EmvResult {
    private final byte[] response;
    private boolean qpboc;

    public EmvResult(byte[] response) {
        this.response = response;
    }

    public byte[] getResponse() {
        return response;
    }

    public boolean isQpboc() {
        return qpboc;
    }

    public void setQpboc(boolean qpboc) {
        this.qpboc = qpboc;
    }
}
