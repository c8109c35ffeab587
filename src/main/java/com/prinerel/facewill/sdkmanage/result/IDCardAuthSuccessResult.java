/*
 * Holds an ID-card check success. verifyOrderId and realmeSeqId come from the answer's
 * verifyOrderId and seqId fields, and each is empty when the service omits it.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class IDCardAuthSuccessResult {
    private final String verifyOrderId;
    private final String realmeSeqId;

    public IDCardAuthSuccessResult(String verifyOrderId, String realmeSeqId) {
        this.verifyOrderId = verifyOrderId;
        this.realmeSeqId = realmeSeqId;
    }

    public String getVerifyOrderId() {
        return verifyOrderId;
    }

    public String getRealmeSeqId() {
        return realmeSeqId;
    }

    @Override
    public String toString() {
        return "IDCardAuthSuccessResult{" + "verifyOrderId=" + verifyOrderId + ", realmeSeqId=" + realmeSeqId + "}";
    }
}
