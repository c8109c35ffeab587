/*
 * Plain value carriers for the event bus. Each nested class copies its constructor arguments into
 * final fields and returns them through getters, with no behaviour of its own, so an event cannot
 * change after it is posted. The classes without fields act only through their type. The enums
 * name the reader models, the link kinds and the causes a Disconnected event carries.
 */
package org.scf4a;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/** The link layer's EventBus events: requests to the transports and what they report back. */
public class Event {

    /**
     * Reader models a session can record; ReaderSdkTest expects K200 for a reader started with the
     * name DV-K200.
     */
    public enum ConnectMachine { K100, K100S, K200, K200S, N1C, OTHER }

    /**
     * Link kind passed to Communication.open; Connect and DisConnect carry it, and ConnSession
     * reports it back once a link is up.
     */
    public enum ConnectType { SPP, BLE, USB, SPI }

    /**
     * Cause held by a Disconnected event.
     */
    public enum ErrorCode { DeviceDisConnected, ConnectInvokeFail }

    /** Asks the transport to connect to a device. */
    public static class Connect {
        /**
         * Device address exactly as the caller gave it.
         */
        private final String mac;
        private final ConnectType type;

        public Connect(String mac, ConnectType type, boolean reportConnected, boolean firstConnect) {
            this.mac = mac;
            this.type = type;
        }

        public Connect(String mac, ConnectType type, boolean reportConnected, ConnectMachine machine) {
            this(mac, type, reportConnected, false);
        }

        public String getMac() {
            return mac;
        }

        public ConnectType getType() {
            return type;
        }
    }

    /**
     * Names which link kind to close, by the same ConnectType a Connect used.
     */
    public static class DisConnect {
        private final ConnectType type;

        public DisConnect(ConnectType type) {
            this.type = type;
        }

        public ConnectType getType() {
            return type;
        }
    }

    /**
     * Has no fields, so subscribers can only react to its type.
     */
    public static class Connecting {
    }

    public static class BTConnected {
        private final String devName;
        private final String devAddr;

        public BTConnected(String devName, String devAddr) {
            this.devName = devName;
            this.devAddr = devAddr;
        }

        public BTConnected(String devName, String devAddr, boolean again) {
            this(devName, devAddr);
        }

        public String getDevName() {
            return devName;
        }

        public String getDevAddr() {
            return devAddr;
        }
    }

    /**
     * Reports a lost or failed link; the cause is an ErrorCode, not a raw number.
     */
    public static class Disconnected {
        private final ErrorCode errorCode;

        public Disconnected(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }
    }

    public static class StartScanner {
    }

    public static class StopScanner {
    }

    public static class UsbConnect {
    }

    public static class UsbDisConnect {
    }

    /**
     * Holds one device found by a scan, as the platform delivered it.
     */
    public static class BackScanResult {
        private final BluetoothDevice device;

        public BackScanResult(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

    /**
     * Holds the failure as a raw int, unlike Disconnected, which uses an enum.
     */
    public static class ScanFailed {
        private final int errorCode;

        public ScanFailed(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** The USB link is open: the writer sends frames on out. */
    public static class USBInit {
        /**
         * The connection the endpoints belong to; transfers on out go through it, so it must stay
         * open while the endpoints are in use.
         */
        private final UsbDeviceConnection connection;
        private final UsbEndpoint in;
        private final UsbEndpoint out;

        public USBInit(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out) {
            this.connection = connection;
            this.in = in;
            this.out = out;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        public UsbEndpoint getOut() {
            return out;
        }
    }
}
