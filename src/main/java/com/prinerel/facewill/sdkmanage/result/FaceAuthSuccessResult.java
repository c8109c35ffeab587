/*
 * Holds a face verification success: the order number and the sequence ID the face SDK reports
 * when it finishes.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class FaceAuthSuccessResult {
    private final String orderNo;
    /**
     * Filled from the SDK's seqId, not from an order number.
     */
    private final String realmeOrderNo;

    public FaceAuthSuccessResult(String orderNo, String realmeOrderNo) {
        this.orderNo = orderNo;
        this.realmeOrderNo = realmeOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRealmeOrderNo() {
        return realmeOrderNo;
    }

    @Override
    public String toString() {
        return "FaceAuthSuccessResult{" + "orderNo=" + orderNo + ", realmeOrderNo=" + realmeOrderNo + "}";
    }
}
