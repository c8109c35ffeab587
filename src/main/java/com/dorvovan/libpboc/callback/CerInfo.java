package com.dorvovan.libpboc.callback;

/** The EMV kernel asks to verify the holder's certificate. */
public class CerInfo {
    private String cerName;
    private String cerNo;

    public CerInfo(String cerName, String cerNo) {
        this.cerName = cerName;
        this.cerNo = cerNo;
    }

    public String getCerName() {
        return cerName;
    }

    public String getCerNo() {
        return cerNo;
    }
}
