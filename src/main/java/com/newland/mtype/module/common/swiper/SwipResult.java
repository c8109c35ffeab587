/*
 * Immutable result of a card read, holding a plaintext account, expiry, service code and the
 * encrypted track and KSN byte arrays. The byte arrays are stored and returned as the same
 * references the constructor received.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 刷卡 (或 IC 卡取磁道) 结果: 明文卡号, 有效期, 服务代码, 加密的二三磁道与 KSN.
 */
public class SwipResult {

    private final AccountInfo account;
    private final String validDate;
    private final String serviceCode;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;
    private final byte[] ksn;

    public SwipResult(String acctNo, String validDate, String serviceCode, byte[] secondTrackData,
                      byte[] thirdTrackData, byte[] ksn) {
        // The AccountInfo is always created here, so getAccount never returns null, even when
        // acctNo is null.
        this.account = new AccountInfo(acctNo);
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.ksn = ksn;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
