/*
 * Lists what an app needs from the reader link. It opens a transport of an org.scf4a connect type
 * with an Android Context, scans for Bluetooth devices, connects by MAC address, and checks or
 * closes the link. It also returns the handler for each reader function. Scan and connect results
 * arrive through OnDeviceScannerListener and OnDeviceConnectListener rather than as return values.
 */
package com.dorvovan.oaf.api.communication;

import android.content.Context;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.terminal.Terminal;
import org.scf4a.Event;

/** The reader link: open a transport, scan, connect, and reach each part of the reader. */
public interface Communication {
    void open(Event.ConnectType connectType, Context context);

    void startScanner(OnDeviceScannerListener listener);

    void stopScanner();

    /**
     * macAddr is a Bluetooth address string, such as the address of a device reported by
     * onScannerResult.
     */
    void startConnect(String macAddr, OnDeviceConnectListener listener);

    void disConnect(OnDeviceConnectListener listener);

    boolean getConnectionStatus();

    void close();

    Display getDisplay();

    CardReader getCardReader();

    ICCardHandler getICCard();

    PinPad getPinPad();

    EmvHandler getEmvHandler();

    Terminal getTerminal();

    Printer getPrinter();

    Storage getStorage();
}
