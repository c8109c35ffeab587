package com.dorvovan.libusb;

import android.content.Context;

import de.greenrobot.event.EventBus;

import org.scf4a.Event;

/**
 * Process-wide singleton that forwards EventBus USB connect and disconnect events to one
 * UsbController; init must run before any event arrives.
 */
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
        usbController.stop();
    }

    public void init(Context context) {
        // Registration comes first, so the controller must be created before the first UsbConnect
        // event is delivered. A repeated init keeps the registration.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        // Repeated init calls keep the first controller and its Context.
        if(usbController == null){
            usbController = new UsbController(context);
        }
    }

    public void unRegister(){
        EventBus.getDefault().unregister(instance);
    }
}
