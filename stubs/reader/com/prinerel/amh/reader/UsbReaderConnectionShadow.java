// Part of the reader stand-ins (stubs/reader): Robolectric's USB connection shadow takes every bulk transfer as
// outgoing data, so a read never receives. This shadow carries a bulk transfer on an IN endpoint from the dorvovan
// reader stand-in and one on an OUT endpoint to it; a test that uses the reader over USB names it in
// @Config(shadows = UsbReaderConnectionShadow.class).
package com.prinerel.amh.reader;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class UsbReaderConnectionShadow extends ShadowUsbDeviceConnection {

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        DorvovanReaderStandin reader = DorvovanReaderStandin.get();
        try {
            if (reader == null) { // unplugged: nothing answers
                Thread.sleep(timeout);
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return reader.usbRead(buffer, offset, length, timeout);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        reader.usbWrite(Arrays.copyOfRange(buffer, offset, offset + length));
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
