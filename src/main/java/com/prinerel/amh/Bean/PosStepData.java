/*
 * Flat Gson target for one step of the terminal opening flow, with every field a string taken
 * straight from the JSON and no conversion or checks. It mixes step control values (step, flag,
 * jumpState and the link and URL fields), holder and card details, and a separate group of face
 * image, face jump and face remark values.
 */
package com.prinerel.amh.Bean;

/**
 * 机具开通步骤
 */
public class PosStepData {

    /**
     * The step number arrives as text, so tests against particular steps must compare strings, not
     * ints.
     */
    private String step;
    /**
     * flag and jumpState are also plain strings, and a missing key leaves them null rather than
     * empty.
     */
    private String flag;
    private String jumpState;
    private String link;
    private String imgUrl;
    private String jumpUrl;
    private String cpiNo;
    private String procSn;
    private String name;
    private String phone;
    private String certNo;
    private String cardName;
    private String cardNo;
    /**
     * activeTime is the server's string as sent, and no date parsing happens here.
     */
    private String activeTime;
    /**
     * Carries a state description ready for display, not a code to branch on.
     */
    private String procStateZh;
    private String faceImgUrl;
    private String faceJumpUrl;
    private String faceRemark;

    public String getStep() {
        return step;
    }

    public String getFlag() {
        return flag;
    }

    public String getJumpState() {
        return jumpState;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getCpiNo() {
        return cpiNo;
    }

    public String getProcSn() {
        return procSn;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getProcStateZh() {
        return procStateZh;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public String getFaceJumpUrl() {
        return faceJumpUrl;
    }

    public String getFaceRemark() {
        return faceRemark;
    }
}
