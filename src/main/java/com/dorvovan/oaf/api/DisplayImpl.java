/*
 * Sends screen commands to the terminal: clearing, multi-line text and QR codes are each encoded
 * to bytes and posted on the EventBus as a RequestData. Replies come back as events. Multi-line
 * results are only logged, while QR results are mapped to a DisplayQRCodeEnum and given to the
 * listener saved by the latest displayQRCodeOnTerminal call.
 */
package com.dorvovan.oaf.api;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.display.DisplayMultiLineResult;
import com.dorvovan.oaf.api.display.DisplayQRCodeEnum;
import com.dorvovan.oaf.api.display.DisplayQRCodeResult;
import com.dorvovan.oaf.api.display.MultiLineTransBytes;
import com.dorvovan.oaf.api.display.OnDisplayQRCodeListener;
import com.dorvovan.oaf.api.display.QRCodeEntity;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

public class DisplayImpl implements Display {
    private OnDisplayQRCodeListener qrCodeListener;

    public DisplayImpl() {
        LogUtils.debug("DisplayImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void  sendRequest(byte[] cmd, byte[] msg){
        EventBus.getDefault().post(new RequestData(cmd, msg));
    }

    @Override
    public void clearSceen() {
        LogUtils.debug("clearSceen()");
        // The clear command carries an empty payload.
        sendRequest(PackageUtils.CMD_CLEAN_SCEEN, new  byte[]{});
    }

    @Override
    public void displayOnMultiLine(DisPlayContentList disPlayContentList) {
        LogUtils.debug("displayOnMultiLine()");
        // Behaves like the two-argument form with isUtf8 set to false.
        byte[] multiLineTransBytes = MultiLineTransBytes.toBytes(disPlayContentList, false);
        sendRequest(PackageUtils.CMD_SHOW_MULTI_LINE, multiLineTransBytes);
    }

    @Override
    public void displayOnMultiLine(DisPlayContentList disPlayContentList, boolean isUtf8) {
        LogUtils.debug("displayOnMultiLine(disPlayContentList,isUtf8)");
        byte[] multiLineTransBytes = MultiLineTransBytes.toBytes(disPlayContentList, isUtf8);
        sendRequest(PackageUtils.CMD_SHOW_MULTI_LINE, multiLineTransBytes);
    }

    @Override
    public void displayQRCodeOnTerminal(QRCodeEntity qrCodeEntity, OnDisplayQRCodeListener onDisplayQRCodeListener) {
        // If either argument is null, nothing is sent and no callback is made; empty content is
        // answered at once with OTHER_ERROR without contacting the terminal.
        if (qrCodeEntity != null &&
                onDisplayQRCodeListener != null){
            qrCodeListener = onDisplayQRCodeListener;
            LogUtils.debug("displayQRCodeOnTerminal()");
            byte[] cmd = PackageUtils.CMD_DISPLAY_QRCODE;
            if(TextUtils.isEmpty(qrCodeEntity.getContent())){
                onDisplayQRCodeListener.onDisplayQRCodeResult(DisplayQRCodeEnum.OTHER_ERROR);
                return;
            }
            // Layout is the keep time (one byte), x and y (two bytes each from
            // short2ByteArrayHigh), two content-length bytes from int2BCDByteArray, then the
            // content in the platform default charset; e.g. content "abc" gives 3 content bytes
            // and a 10-byte payload.
            byte[] bytes = new byte[7 + qrCodeEntity.getContent().getBytes().length];
            // Only the low eight bits of the keep time survive the byte cast.
            bytes[0] = (byte) qrCodeEntity.getKeepTime();
            byte[] x_position = ByteUtils.short2ByteArrayHigh((short) qrCodeEntity.getX_position());
            bytes[1] = x_position[0];
            bytes[2] = x_position[1];
            byte[] y_position = ByteUtils.short2ByteArrayHigh((short) qrCodeEntity.getY_position());
            bytes[3] = y_position[0];
            bytes[4] = y_position[1];
            byte[] contentBytes = qrCodeEntity.getContent().getBytes();
            byte[] contentLenthBytes = ByteUtils.int2BCDByteArray(contentBytes.length);
            bytes[5] = contentLenthBytes[0];
            bytes[6] = contentLenthBytes[1];
            System.arraycopy(contentBytes, 0, bytes, 7,  contentBytes.length);
            sendRequest(cmd, bytes);
        }
    }

    public void onEventMainThread(DisplayMultiLineResult displayMultiLineResult) {
        LogUtils.debug("onReceiveDisplayMultiLineResult:{}", displayMultiLineResult.isOK());
    }

    public void onEventMainThread(DisplayQRCodeResult qrCodeResult) {
        LogUtils.debug("onReceiveDisplayQRCodeResult:{}", qrCodeResult.getDisplayQRCodeResult());
        DisplayQRCodeEnum result = null;
        // Codes other than 0x00 to 0x02 leave result null, and the listener then receives null.
        switch (qrCodeResult.getDisplayQRCodeResult()){
            case 0x00:
                result = DisplayQRCodeEnum.SUCCESS;
                break;
            case 0x01:
                result = DisplayQRCodeEnum.WRONG_POSITION;
                break;
            case 0x02:
                result = DisplayQRCodeEnum.OTHER_ERROR;
                break;
        }
        if(qrCodeListener != null) qrCodeListener.onDisplayQRCodeResult(result);
    }

}
