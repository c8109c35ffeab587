package com.dorvovan.common;

public class RegularUtils {

    /** Keeps the first 6 and last 4 digits of a card number and masks the rest with '*'. */
    public static String getHidenCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() <= 10) {
            return cardNumber;
        }
        StringBuilder sb = new StringBuilder(cardNumber.substring(0, 6));
        for (int i = 10; i < cardNumber.length(); i++) {
            sb.append('*');
        }
        return sb.append(cardNumber.substring(cardNumber.length() - 4)).toString();
    }
}
