/*
 * A singleton EventBus subscriber that links connection events to a UsbController and sends
 * outgoing bytes to the device. init registers the instance and creates the controller, and
 * UsbConnect and UsbDisConnect events then start and stop it. The controller's USBInit event hands
 * over the connection and the OUT endpoint, which mark the shared session as connected over USB.
 * After that, L0WriteData events are written with a bulk transfer on a background thread.
 */
package com.dorvovan.libusb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import de.greenrobot.event.EventBus;

import org.scf4a.ConnSession;
import org.scf4a.Event;
import org.scf4a.EventWrite;

public class UsbConnectMain {

    private static UsbConnectMain instance = new UsbConnectMain();

    private UsbController usbController;


    private UsbConnectMain() {
    }

    public static UsbConnectMain getInstance() {
        return instance;
    }

    public void onEvent(final Event.UsbConnect usbto) {
        usbController.connect();
    }

    public void onEvent(final Event.UsbDisConnect usbto) {
        // Clearing the connection first makes any later write skip the transfer while the
        // controller is stopped.
        connection = null;
        ConnSession.getInstance().setIsConnected(false);
        usbController.stop();
    }

    private volatile UsbDeviceConnection connection;
    private volatile UsbEndpoint out;

    /** The controller opened the device: framed requests go out on its bulk OUT endpoint. */
    public void onEvent(Event.USBInit init) {
        out = init.getOut();
        connection = init.getConnection();
        if (connection != null && out != null) {
            ConnSession.getInstance().setConnectType(Event.ConnectType.USB);
            ConnSession.getInstance().setIsConnected(true);
        }
    }

    public void onEventBackgroundThread(EventWrite.L0WriteData write) {
        // The local copy makes the null check and the transfer use the same connection, even if a
        // disconnect clears the field in between.
        UsbDeviceConnection c = connection;
        if (c != null && out != null) {
            // Writes the whole payload with a 1000 ms timeout.
            c.bulkTransfer(out, write.getData(), write.getData().length, 1000);
        }
    }

    public void init(Context context) {
        // Registration comes first, so the controller must be created before the first UsbConnect
        // event is delivered. A repeated init keeps the registration.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        if(usbController == null){
            usbController = new UsbController(context);
        }
    }

    public void unRegister(){
        EventBus.getDefault().unregister(instance);
    }
}
