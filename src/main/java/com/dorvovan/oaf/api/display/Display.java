/*
 * Reader screen calls: clear the screen, show lines with or without a UTF-8 flag, or show a QR
 * code with a result callback.
 */
package com.dorvovan.oaf.api.display;

public interface Display {
    void clearSceen();

    void displayOnMultiLine(DisPlayContentList disPlayContentList);

    void displayOnMultiLine(DisPlayContentList disPlayContentList, boolean isUtf8);

    void displayQRCodeOnTerminal(QRCodeEntity qrCodeEntity, OnDisplayQRCodeListener onDisplayQRCodeListener);
}
