/*
 * Card-read result with the same shape as SwipResult minus the KSN, and no shared base type. The
 * account is always wrapped in a new AccountInfo, so getAccount is never null. The track arrays
 * are returned as the references given.
 */
package com.newland.mtype.module.external.me11;

import com.newland.mtype.module.common.swiper.AccountInfo;

/**
 * ME11 刷卡结果 (无 KSN).
 */
public class ME11SwipResult {

    private final AccountInfo account;
    private final String validDate;
    private final String serviceCode;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;

    public ME11SwipResult(String acctNo, String validDate, String serviceCode, byte[] secondTrackData,
                          byte[] thirdTrackData) {
        this.account = new AccountInfo(acctNo);
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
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
}
