/*
 * Holds an ID-card check failure with one reason: either the service msg, which may be empty, or a
 * network-error text.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class IDCardAuthFailResult {
    private final String reason;

    public IDCardAuthFailResult(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "IDCardAuthFailResult{" + "reason=" + reason + "}";
    }
}
