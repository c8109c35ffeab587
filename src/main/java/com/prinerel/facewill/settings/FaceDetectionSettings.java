/*
 * Holds the input of face verification. appId, appKey, appToken, licence, orderId (as orderNo),
 * userId, sysNo and envType go into both the /face/login form and the SDK config. Nothing is
 * checked, so unset strings stay null and envType stays 0.
 */
package com.prinerel.facewill.settings;

public final class FaceDetectionSettings {
    private String appId;
    private String appKey;
    private String appToken;
    /**
     * Name and ID number of the person checked; these go into the SDK config only, not the login
     * form.
     */
    private String idName;
    private String idNo;
    private String licence;
    private String orderId;
    private String sysNo;
    private String userId;
    /**
     * Sent as a decimal string in the login form and as the int itself in the SDK config.
     */
    private int envType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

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

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSysNo() {
        return sysNo;
    }

    public void setSysNo(String sysNo) {
        this.sysNo = sysNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }
}
