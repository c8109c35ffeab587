/*
 * Parses a PIN pad amount-entry reply. Byte 0 is the result flag, and the next six bytes hold the
 * amount digits. Those digits are scaled by the session's decimal-place setting and formatted with
 * that many fraction digits. A reply shorter than seven bytes leaves amount at "-1".
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import java.text.DecimalFormat;

import org.scf4a.ConnSession;

/**
 * 输入金额entity
 */
public class InputAmountEntity {


    /**
     * 获得金额输入的结果标识
     */
    private byte result;

    public byte getResult() {
        return result;
    }

    /**
     * 用户输入的金额（根据配置的金额的小数位不同，带有小数点）
     */
    private String amount = "-1";

    public String getAmount() {
        return amount;
    }

    public InputAmountEntity(byte[] buffer) {
        parseData(buffer);
    }

    private void parseData(byte[] buf) {
        int index = 0;
        // The reply must hold at least one byte; an empty array throws here.
        this.result = buf[index];
        index++;
        // A cancel, timeout or error reply is the result byte alone.
        if (buf.length < 7) {
            return;
        }

        //解析金额
        byte[] amountBuf = new byte[6];
        System.arraycopy(buf, index, amountBuf, 0, amountBuf.length);
        // The amount is the 12 BCD digits of the six bytes.
        String temp = ByteUtils.getBCDString(amountBuf, 0, 5);
        DecimalFormat decimalFormat = null;
        // Example: digits 000000012345 with decimal 2 give 12345 × 0.01, formatted as "123.45".
        // With decimal 0 the same digits give "12345".
        int decimal = ConnSession.getInstance().getDecimal();
        LogUtils.debug("decimal:{}", decimal);
        double amountDouble = 0.0;
        switch (decimal) {
            case 0:
                amountDouble = (Double.valueOf(temp)) * 1.0;
                decimalFormat = new DecimalFormat("0");
                break;

            case 1:
                amountDouble = (Double.valueOf(temp)) * 0.1;
                decimalFormat = new DecimalFormat("0.0");
                break;

            case 2:
                amountDouble = (Double.valueOf(temp)) * 0.01;
                decimalFormat = new DecimalFormat("0.00");
                break;

            case 3:
                amountDouble = (Double.valueOf(temp)) * 0.001;
                decimalFormat = new DecimalFormat("0.000");
                break;

            default:
                break;
        }
        this.amount = decimalFormat.format(amountDouble);
    }
}
