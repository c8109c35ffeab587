package com.dorvovan.libpboc.callback;

/** The EMV kernel asks for the PIN: iccEncryptWay 1 offline, else online. */
public class InputPwdInfo {
    private int iccEncryptWay;
    private int pinTryCount;

    public InputPwdInfo(int iccEncryptWay, int pinTryCount) {
        this.iccEncryptWay = iccEncryptWay;
        this.pinTryCount = pinTryCount;
    }

    public int getIccEncryptWay() {
        return iccEncryptWay;
    }

    public int getPinTryCount() {
        return pinTryCount;
    }
}
