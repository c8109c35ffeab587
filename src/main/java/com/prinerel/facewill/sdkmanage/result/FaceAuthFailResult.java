/*
 * Holds a face verification failure. code is CODE_NETWORK, the service's login code or the SDK
 * error code. desc is a fixed text or the SDK's description. reason is the service msg, the
 * exception message or the SDK reason.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class FaceAuthFailResult {
    private final String code;
    private final String desc;
    private final String reason;

    public FaceAuthFailResult(String code, String desc, String reason) {
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "FaceAuthFailResult{" + "code=" + code + ", desc=" + desc + ", reason=" + reason + "}";
    }
}
