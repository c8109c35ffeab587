/*
 * Holds a photo lookup failure with only a reason: either the service msg, which may be empty, or
 * a network-error text with the exception message.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class FaceResultFailResult {
    private final String reason;

    public FaceResultFailResult(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "FaceResultFailResult{" + "reason=" + reason + "}";
    }
}
