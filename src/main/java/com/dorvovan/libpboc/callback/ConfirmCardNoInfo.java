package com.dorvovan.libpboc.callback;

/** The EMV kernel asks to confirm the card number. */
public class ConfirmCardNoInfo {
    private String cardNo;

    public ConfirmCardNoInfo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }
}
