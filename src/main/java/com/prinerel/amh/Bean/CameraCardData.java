/*
 * Eleven string fields with getters only, each null when the data leaves it out.
 */
package com.prinerel.amh.Bean;

/**
 * 证件 / 银行卡识别结果
 */
public class CameraCardData {

    /**
     * accNo and cerNo are strings, so leading zeros and any letters are kept as given.
     */
    private String accNo;
    private String address;
    private String businessLicenseNo;
    private String businessScope;
    private String businessTerm;
    private String cerNo;
    /**
     * endDate and startDate are plain strings; nothing here parses or compares them.
     */
    private String endDate;
    private String merchantName;
    private String name;
    private String startDate;
    /**
     * tokenId is carried as an opaque string.
     */
    private String tokenId;

    public String getAccNo() {
        return accNo;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessLicenseNo() {
        return businessLicenseNo;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getBusinessTerm() {
        return businessTerm;
    }

    public String getCerNo() {
        return cerNo;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTokenId() {
        return tokenId;
    }
}
