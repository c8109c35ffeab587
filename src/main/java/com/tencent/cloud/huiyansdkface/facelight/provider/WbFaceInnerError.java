/*
 * Immutable value of four strings naming an error's domain, code, short description and reason,
 * all fixed at construction.
 */
package com.tencent.cloud.huiyansdkface.facelight.provider;

/**
 * Why a verification ended without success.
 */
public final class WbFaceInnerError {
    public final String domain;
    public final String code;
    public final String desc;
    /**
     * FaceLightFragment passes the user-facing tip as reason and a short summary as desc.
     */
    public final String reason;

    public WbFaceInnerError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }
}
