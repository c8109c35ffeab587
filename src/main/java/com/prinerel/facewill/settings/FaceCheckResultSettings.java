/*
 * Holds the input of the photo lookup; each field goes into its form, with orderId under the key
 * orderNo and envType as a decimal string. Nothing is checked or defaulted, so an unset string
 * goes in as null and envType as 0.
 */
package com.prinerel.facewill.settings;

public final class FaceCheckResultSettings {
    private String appKey;
    private String appToken;
    private String orderId;
    private int envType;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }
}
