/*
 * Lists the older API's requests to the reader: screen, serial number, clock, battery, updates,
 * file download and a printer. Each method takes only what it sends and returns nothing. The two
 * content-writing printer methods take a PrinterData list together with the content, and
 * onRequestStartPrint takes the same list type.
 */
package com.dorvovan.oaf.apiv2;

import android.graphics.Bitmap;

import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.device.PrinterData;

import java.util.List;

/** The older API's requests to the reader; results come back through CallBackDeviceInterface. */
public interface RequestDeviceInterface {
    void requestDeviceInfo();

    void requestResetMPos();

    void requestCleanScreen();

    void onRequestSetDefaultDisplay(String content);

    void onShowMultiLine(MultiLineAttributes attr);

    void onRequestBatteryState();

    void onRequestSetSn(String appID, String sn);

    void onRequestGetSn();

    void onUpdatePosAppAndFirmware(String filePath);

    void onUpdateCore(String filePath, int connectMachine);

    void requestPosDataAndTime();

    void onRequestInitPrinter();

    void onRequestPrintWriteContent(byte[] bmpData, int type);

    void onRequestPrintMovingPaper(int dots, int lines);

    void onRequestStartPrint(List<PrinterData> printerDatas);

    void onRequestPrintState();

    void printSetConcentration(int level);

    void onRequestDownloadFile(int type, String filePath);

    void onRequestSetSpacingOfLine(int distance);

    /**
     * Takes the list to add text to, with the text itself, its font size, its alignment and two
     * boolean style flags.
     */
    void onRequestSetWriteTextContent(List<PrinterData> printerDatas, String content, int fontSize, int align, boolean isBlod, boolean isBold);

    void onRequestSetWriteBitmapContent(List<PrinterData> printerDatas, Bitmap bitmap, int align);
}
