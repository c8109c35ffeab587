/*
 * Finds an attached USB device whose vendor and product ids match the target constants, gets
 * permission for it, and opens an interface with IN and OUT endpoints. It then streams what it
 * reads onto the EventBus. connect registers the permission receiver and starts ConnectThread,
 * which scans the attached devices using the ids and interface index saved in PrefsStore. With
 * permission, setupDevice opens the interface, posts USBInit, saves the ids after a first success
 * and starts ReadThread; without it, the permission broadcast continues the setup. The state, the
 * thread references and the connected flag are shared across these threads, and every state change
 * posts a connection event.
 */
package com.dorvovan.libusb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import org.scf4a.Event;
import org.scf4a.EventRead;

public class UsbController {
    /**
     * These are the state values passed to setState; any value other than these three is handled
     * as a failed connect.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private ConnectThread connectThread;
    private ReadThread readThread;
    private int state;
    /**
     * Becomes true only through setState(STATE_CONNECTED); it ends the device scan and makes the
     * permission receiver ignore late results.
     */
    private boolean connected = false;
    private static final String ACTION_USB_PERMISSION = "com.dorvovan.libusb.USB_PERMISSION";
    /**
     * Only a device that matches both target ids is ever opened.
     */
    private final int TARGET_VENDOR_ID = 0x294A;
    private final int TARGET_PRODUCT_ID = 0x3301;

    /**
     * Static like context below, so each new controller replaces the manager and context seen by
     * all instances.
     */
    private static UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbDevice device;
    private UsbEndpoint inEndpoint, outEndpoint;
    private static Context context;

    private PendingIntent permissionIntent;
    /**
     * Hold the ids of the last device examined while nothing is saved; setupDevice writes them to
     * the store after the first successful open.
     */
    private int vendorId = 0;
    private int productId = 0;

    private PrefsStore prefs;

    public UsbController(Context context) {
        this.context = context;
        prefs = new PrefsStore(context);
        if (this.context != null) {
            usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        } else {
            LogUtils.debug("构造方法->USB还未连接，请先开启USB连接再重试");
        }
    }

    /**
     * Records the state and posts the matching event. It is synchronized on the controller, so it
     * runs one at a time with startReading and stopThreads.
     */
    private synchronized void setState(int newState) {

        LogUtils.info("mState = {}, state = {} ",state,newState);

        state = newState;
        // Publish the new state on the EventBus
        switch (state) {
            case STATE_NONE:
                LogUtils.error("onReceive Disconnect from device,error : DeviceDisConnected");
                connected = false;
                EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.DeviceDisConnected));
                break;
            // The default label catches every value not listed, whatever its position in the
            // switch, and posts Disconnected with ConnectInvokeFail.
            default:
                LogUtils.debug("onReceive Disconnect from device,error : ConnectInvokeFail");
                connected = false;
                EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.ConnectInvokeFail));
                break;
            case STATE_CONNECTING:
                LogUtils.debug("onReceive connecting the device");
                EventBus.getDefault().post(new Event.Connecting());
                break;
            case STATE_CONNECTED:
                LogUtils.debug("onReceive connected to device");
                connected = true;
                EventBus.getDefault().post(new Event.BTConnected("",""));
                break;
        }
    }

    /**
     * Stop all threads
     */
    public synchronized void stopThreads() {
        // Interrupts both threads and drops their references, but leaves the receiver registered,
        // the connection open and the state unchanged; ReadThread calls this when a transfer
        // throws.
        if (connectThread != null) {
            LogUtils.debug("interrupt any thread attempting to make a connection");
            connectThread.interrupt();
            connectThread = null;
        }


        if (readThread != null) {
            LogUtils.debug("interrupt any thread currently running a connection");
            readThread.interrupt();
            readThread = null;
        }

    }


    /**
     * Starts a fresh attempt when a UsbConnect event arrives. An earlier connect thread is
     * interrupted only while the state is CONNECTING.
     */
    public void connect() {
        // Cancel any thread attempting to make a connection
        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.interrupt();
                connectThread = null;
            }
        }


        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }

        // Cleared so that the scan and the permission receiver do not treat a previous session as
        // still connected.
        connected = false;
        //动态注册接收者
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Registered before ConnectThread starts, so that a permission result requested during the
        // scan reaches permissionReceiver.
        context.registerReceiver(permissionReceiver, filter);
        LogUtils.info("注册广播接收者,并开启USB线程！");

        connectThread = new ConnectThread();
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Start the ReadThread to begin reading from the USB connection
     *
     */
    public synchronized void startReading() {

        LogUtils.info(" Socket Type = {}");
        //取消所有正在运行的线程
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }

        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        readThread = new ReadThread();
        readThread.start();

        // CONNECTED sets the connected flag, which ends the scan loop and makes ConnectThread skip
        // its disconnect post.
        setState(STATE_CONNECTED);
    }

    /**
     * Stop all threads
     */
    public void stop() {
        // Runs on the UsbDisConnect event: it stops both threads, unregisters the receiver, closes
        // the connection and posts Disconnected with DeviceDisConnected.
        LogUtils.debug("stop");
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }

        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }

        unregisterPermissionReceiver();
        if (connection != null) {
            connection.close();
        }
        setState(STATE_NONE);
    }

    private void onConnectionFailed() {
        // Only stops the threads; each caller decides whether a disconnect is posted.
        LogUtils.error("connecttionFailed");
        stopThreads();
    }


    //usb广播接收者
    /**
     * permission request result receiver.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        // Runs on the main thread once the user answers a permission dialog that a scan requested.
        // A grant for the device in the device field continues with setupDevice; a denial posts
        // Disconnected.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                LogUtils.error("收到USB广播");
                // Locks the receiver object, not the controller, so it orders only concurrent
                // receiver calls.
                synchronized (this) {
                    //获取UsbDevice对象，该对象可判断对应的设备
                    UsbDevice resultDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Only a result for the requested device is handled, and only while not connected.
                    if (connected || resultDevice == null || !resultDevice.equals(device)) return;
                    //用户点击允许、拒绝
                    if (usbManager.hasPermission(device)) {
                        if (device != null) {
                            setupDevice();
                        }
                    } else {
                        setState(STATE_NONE);
                    }
                }
            }
        }
    };


    public void unregisterPermissionReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is logged and ignored, so stop can run before connect or more than once.
        try {
            context.unregisterReceiver(permissionReceiver);
            LogUtils.debug("注销广播接收者");
        } catch (IllegalArgumentException e) {
            LogUtils.debug("unregisterReceiver error");
            e.printStackTrace();
        }

    }


    /**
     * This thread runs while attempting to make an outgoing connection
     * with a device. It runs straight through; the connection either
     * succeeds or fails.
     */
    public class ConnectThread extends Thread {
        /**
         * Read from the store when the thread is constructed; -1 means that no value was saved.
         */
        private int savedVendorId;
        private int savedProductId;
        private int savedInterfaceIndex;

        public ConnectThread() {
            // Retrieve the saved vendor id, product id and interface index
            savedVendorId = prefs.loadInt("vendorId");
            savedProductId = prefs.loadInt("productId");
            savedInterfaceIndex = prefs.loadInt("interfaceIndex");

            LogUtils.error("vendorId {},productId {},interfaceIndex {}", vendorId, productId, savedInterfaceIndex);

        }

        public void run() {

            try {
                setName("ConnectThread" + connectThread);
                // With permission already granted, the whole setup and startReading run here on
                // this thread; otherwise the scan returns once permission has been requested.
                connectSavedDevice(savedVendorId, savedProductId, savedInterfaceIndex);
                // Posts a disconnect when the scan did not finish setup before returning, unless
                // permission was only requested: the permission receiver goes on from there.
                if (!connected && (device == null || usbManager.hasPermission(device))) {
                    // Example: on a first attempt with no matching device, device is still null
                    // and Disconnected(DeviceDisConnected) is posted; with a matching device that
                    // lacks permission, hasPermission is false and nothing is posted.
                    setState(STATE_NONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("异常报connectionFailed");
                // After the threads are stopped, the scan is repeated once here; a second
                // exception ends the attempt.
                onConnectionFailed();
                try {
                    connectSavedDevice(savedVendorId, savedProductId, savedInterfaceIndex);
                } catch (Exception retryError) {
                    retryError.printStackTrace();
                    setState(STATE_NONE);
                }
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device.
     * It reads all incoming data and posts it on the EventBus.
     */
    public class ReadThread extends Thread {

        public ReadThread( ) {
        }

        public void run() {
            LogUtils.info("BEGIN mConnectedThread--Keep listening to the InputStream while connected");

            // Each transfer reads up to 2048 bytes with a 100 ms timeout, so the interrupt flag is
            // rechecked after each timeout.
            byte[] buffer = new byte[2048];
            while (!isInterrupted()) {
                try {
                    int ret = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 100);
                    // A timeout or error returns -1. Any other result, including 0, is copied into
                    // an array of exactly that length; for example, ret 5 gives a 5-byte
                    // L0ReadDone.
                    if (ret != -1) {
                        byte[] data = new byte[ret];
                        System.arraycopy(buffer, 0, data, 0, ret);
                        LogUtils.info("USB接收数据长度 {}，数据 {} ", data.length, ByteUtils.byteArray2HexStringWithSpace(data));

                        EventBus.getDefault().post(new EventRead.L0ReadDone(data));
                    }

                } catch (Exception e) {
                    // When readThread still refers to this thread, stopThreads interrupts it and
                    // the loop ends; no state change or Disconnected event follows.
                    stopThreads();
                }
            }
        }
    }


    public void connectSavedDevice(int savedVendorId, int savedProductId, int savedInterfaceIndex) {
        LogUtils.error("connectAppointDevice savedVendorId: {},savedProductId: {},savedInterfaceIndex: {}",
                savedVendorId, savedProductId, savedInterfaceIndex);

        // Scans every attached device. If any saved value is -1, each device goes through
        // requestNotSavedDevicePermission, which filters on the target ids itself. If all values
        // are saved, the first matching device whose node exists is taken and the scan stops.
        HashMap<String, UsbDevice> map = usbManager.getDeviceList();
        Collection<UsbDevice> list = map.values();
        LogUtils.error("map size {}", list);
        for (UsbDevice usbDevice : list) {
            LogUtils.error("device {}", usbDevice.toString());
            // Checked before each device, so after a setup on this thread the remaining devices
            // are left untouched.
            if (connected) break;
            if (usbDevice == null) continue;
            if(savedVendorId == -1 || savedProductId == -1 || savedInterfaceIndex == -1){
                // There is no break here, so a later matching device replaces the device field.
                requestNotSavedDevicePermission(usbDevice);
            }else{
                if (TARGET_VENDOR_ID == usbDevice.getVendorId()) {
                    if (TARGET_PRODUCT_ID == usbDevice.getProductId()) {
                        LogUtils.error("deviceVendorId {}", usbDevice.getVendorId());
                        // The device name is a filesystem path; a matching device whose node is
                        // missing is skipped.
                        if(new File(usbDevice.getDeviceName()).exists()){
                            requestSavedDevicePermission(usbDevice);
                            break;
                        }
                    }
                }
            }



        }
    }


    public void requestSavedDevicePermission(UsbDevice usb) {
        LogUtils.error("enter in requestSavedDevicePermission");
        // Stored before the check, so that the permission receiver can compare the broadcast's
        // device with it.
        device = usb;
        //判断USB设备是否有权限
        if (usbManager.hasPermission(device)) {
            LogUtils.error("has usb permission");
            setupDevice();
        } else {
            LogUtils.error("has no usb permission");
            //拿到权限，那么后台会回调BroadcastReceiver这个广播接收器
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    public void requestNotSavedDevicePermission(UsbDevice usb) {
        LogUtils.error("enter in requestNotSaveDevicePermission");
        //拿到传过来的usb值
        vendorId = usb.getVendorId();
        productId = usb.getProductId();

        if (TARGET_VENDOR_ID == vendorId && TARGET_PRODUCT_ID == productId) {
            if (new File(usb.getDeviceName()).exists()) {

                LogUtils.error("deviceVenderId {}", usb.getVendorId());
                device = usb;
                //判断USB设备是否有权限
                if (usbManager.hasPermission(device)) {
                    LogUtils.error("usb有权限");
                    setupDevice();
                } else {
                    LogUtils.error("usb 无权限");
                    //拿到权限，那么后台会回调BroadcastReceiver这个广播接收器
                    permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    LogUtils.info("pendingIntent = {} ,usbDevice = {} ", permissionIntent, device);
                    usbManager.requestPermission(device, permissionIntent);
                }

            }
        }

    }


    //获得相应的管道
    private void setupDevice() {
        int count = device.getInterfaceCount();
        // This is -1 when nothing is saved, in which case openInterface opens each index in turn;
        // otherwise it reopens the saved index every time. Example: with saved index 2 and 3
        // interfaces, index 0 opens interface 2 and ignores it, then index 1 opens interface 2
        // again and uses it.
        int savedInterfaceIndex = prefs.loadInt("interfaceIndex");
        LogUtils.info("interfaceCount = {} , savedInterfaceIndex= {}",count, savedInterfaceIndex);
        for (int index = 0; index < count; index++) {
            LogUtils.error("count第{}次", index);

            // Interface 0 is opened but never checked or used; only indices from 1 upward are
            // accepted. A saved index the device lacks has rescanned it already: this setup ends.
            if (!openInterface(index, savedInterfaceIndex)) {
                return;
            }

            if (index != 0) {
                LogUtils.error("合格count{}", count);
                // USBInit is posted before the null check, so UsbConnectMain receives it even when
                // something is missing; it marks the session connected only when both the
                // connection and the OUT endpoint are set.
                EventBus.getDefault().post(new Event.USBInit(connection, inEndpoint, outEndpoint));
                if (connection != null && outEndpoint != null && inEndpoint != null) {
                    LogUtils.error("三个参数不为空");
                    // When an index was saved, nothing is written back to the store.
                    if (savedInterfaceIndex != -1) {
                        LogUtils.info("有保存过的参数，Usb连接成功");
                        synchronized (this) {
                            // Cleared before startReading so that it does not interrupt the thread
                            // doing this setup when that thread is ConnectThread.
                            connectThread = null;
                        }
                        LogUtils.error("deviceId {}", device.getDeviceId());
                        startReading();
                        return;
                    }
                    LogUtils.info("vendorId = {},productId = {}, interfaceIndex = {}", vendorId, productId, index);
                    // After a first success with nothing saved, the ids and this interface index
                    // are stored, so the next ConnectThread takes the saved path.
                    prefs.saveInt("vendorId", vendorId);
                    prefs.saveInt("productId", productId);
                    prefs.saveInt("interfaceIndex", index);
                    synchronized (this) {
                        connectThread = null;
                    }
                    LogUtils.error("deviceId {}", device.getDeviceId());
                    // Setup ends once reading has started on the first usable interface.
                    startReading();
                    return;

                } else {
                    if (connection == null) {
                        LogUtils.error("connection为空");
                    }
                    if (inEndpoint == null) {
                        LogUtils.error("inEndpoint为空");
                    }
                    if (outEndpoint == null) {
                        LogUtils.error("outEndpoint为空");
                    }
                    // With a saved index, the first failed interface ends setup without posting a
                    // state; with none saved, the loop goes on to the next interface.
                    if (savedInterfaceIndex != -1) {
                        LogUtils.debug("有保存过的参数，Usb连接失败");
                        onConnectionFailed();
                        return;
                    }
                }
            }
        }
    }

    public boolean openInterface(int index, int savedInterfaceIndex) {
        // Returns false only when the index is out of range; a failed openDevice still returns
        // true with connection null, which setupDevice then reports.
        try {
            UsbInterface usbInterface;
            // A saved index of 0 is handled the same way as no saved value.
            if (savedInterfaceIndex == -1 || savedInterfaceIndex == 0) {
                usbInterface = device.getInterface(index);
            } else {
                LogUtils.error("savedInterfaceIndex {}", savedInterfaceIndex);
                usbInterface = device.getInterface(savedInterfaceIndex);
            }
            int countEndPoint = usbInterface.getEndpointCount();
            //用UsbDeviceConnection 与 UsbInterface 进行端点设置和通讯
            if (connection != null) {
                connection.close();
            }
            connection = usbManager.openDevice(device);
            if (connection == null) {
                return true;
            }
            // With force set to true, the claim detaches a kernel driver bound to the interface if
            // needed.
            connection.claimInterface(usbInterface, true);
            //获取接口的端点
            for (int epi = 0; epi < countEndPoint; epi++) {
                if (usbInterface.getEndpoint(epi).getDirection() == UsbConstants.USB_DIR_OUT) {
                    //输出端点，向USB设备写数据
                    LogUtils.error("获取OUT节点");
                    outEndpoint = usbInterface.getEndpoint(epi);

                } else if (usbInterface.getEndpoint(epi).getDirection() == UsbConstants.USB_DIR_IN) {
                    //输入端点，从USB设备中读取返回的信息内容
                    LogUtils.error("获取IN节点");
                    inEndpoint = usbInterface.getEndpoint(epi);
                }
            }


        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range saved index wipes all saved values and scans again on this thread as
            // if nothing had been saved.
            prefs.clear();
            connectSavedDevice(-1, -1, -1);
            return false;
        }
        return true;
    }



}
