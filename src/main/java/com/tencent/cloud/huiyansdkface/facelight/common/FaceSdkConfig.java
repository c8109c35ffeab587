/*
 * A mutable holder that the caller fills in and FaceSdkManager keeps for one verification. Unset
 * fields keep their defaults, such as a 20-second find-face limit, a 10-second upload limit and 8
 * recorded frames.
 */
package com.tencent.cloud.huiyansdkface.facelight.common;

/**
 * One verification's settings: who is verified, the verification service, and how the check runs.
 */
public final class FaceSdkConfig {
    public String baseUrl;
    public String appId;
    public String appKey;
    public String appToken;
    public String orderNo;
    public String userId;
    public String idName;
    public String idNo;
    public String sysNo;
    public String licence;
    public int envType;
    /** "1" silent, "2" action, "3" reflect light; given by the service. */
    public String liveType = "1";
    public boolean willCheck;
    public boolean waitRecordingDone;
    /**
     * Both limits are in milliseconds: 20000 is 20 seconds.
     */
    public long findFaceTimeoutMs = 20000;
    public long uploadTimeoutMs = 10000;
    public int recordFrames = 8;
    public CustomTexts customTexts = new CustomTexts();
    public UiConfig uiConfig = new UiConfig();

    public static final class CustomTexts {
        /**
         * Default Chinese prompt texts, which can be replaced for each verification.
         */
        public String kyc_internet_error = "网络异常";
        public String kyc_try_again = "再试一次";
        public String kyc_no_more = "不再尝试";
    }

    public static final class UiConfig {
        /** "white" or "black". */
        public String colorMode = "white";
    }
}
