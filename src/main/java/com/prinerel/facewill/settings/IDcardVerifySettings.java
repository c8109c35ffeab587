/*
 * Holds the input of the ID-card check. The strings go into the /idcard/verify form under their
 * own names, and envType goes in as a decimal string. The two bitmaps are sent as base64 JPEG
 * under the keys front and back. Nothing is checked or defaulted.
 */
package com.prinerel.facewill.settings;

import android.graphics.Bitmap;

public final class IDcardVerifySettings {
    private String appKey;
    private String appToken;
    private String authorizationInfo;
    private String fullName;
    private String idcardNumber;
    private String merUrl;
    private String orderId;
    /**
     * Compressed at quality 90 when the request is built; a side left null goes into the form as
     * null.
     */
    private Bitmap idcardFront;
    private Bitmap idcardBack;
    private int envType;
    /**
     * Optional; when null the request gets 0, otherwise the Timeout's seconds field.
     */
    private Timeout timeout;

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

    public String getAuthorizationInfo() {
        return authorizationInfo;
    }

    public void setAuthorizationInfo(String authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(String idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public String getMerUrl() {
        return merUrl;
    }

    public void setMerUrl(String merUrl) {
        this.merUrl = merUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Bitmap getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(Bitmap idcardFront) {
        this.idcardFront = idcardFront;
    }

    public Bitmap getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(Bitmap idcardBack) {
        this.idcardBack = idcardBack;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public Timeout getTimeout() {
        return timeout;
    }

    public void setTimeout(Timeout timeout) {
        this.timeout = timeout;
    }
}
