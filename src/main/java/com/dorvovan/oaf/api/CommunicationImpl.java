/*
 * Acts as the SDK entry point: it sets up one transport (BLE, SPP or USB), scans for and connects
 * to a terminal, and hands out the device-feature objects. Control is event driven. Each call
 * posts an Event on the default EventBus, and replies return through the onEventMainThread
 * handlers, which forward them to the scanner and connect listeners saved by the latest
 * startScanner, startConnect or disConnect. A connection only counts as complete after BTConnected
 * triggers a terminal-info request and terminalInfoListener has classified the device, recorded
 * its details in ConnSession, and either reported onDeviceConnected or asked for an update. open
 * must run before scanning or connecting, and close tears the transport down and unregisters from
 * the bus.
 */
package com.dorvovan.oaf.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libble.BleConnectMain;
import com.dorvovan.libbluetooth.SppConnectMain;
import com.dorvovan.libusb.UsbConnectMain;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.communication.OnDeviceScannerListener;
import com.dorvovan.oaf.api.communication.ScanFailEnum;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.database.DataPersistence;
import com.dorvovan.oaf.mpos.InnerEvent;
import com.dorvovan.oaf.mpos.jni.MPOSJni;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import oaf.datahub.DatahubInit;

import org.scf4a.ConnSession;
import org.scf4a.Event;

public class CommunicationImpl implements Communication {
    private OnDeviceScannerListener scannerListener;
    /**
     * Static, so the connect type set by the latest open on any instance is the one every instance
     * uses for connect and disconnect events.
     */
    private static Event.ConnectType connectType;
    private OnDeviceConnectListener connectListener;

    /**
     * These feature handles are static and created lazily by the getters, so all instances share
     * them, and close does not reset them.
     */
    private static Display display;
    private static CardReader cardReader;
    private static ICCardHandler icCardHandler;
    private static PinPad pinPad;
    private static EmvHandler emvHandler;
    private static Terminal terminal;
    private static Printer printer;
    private static Storage storage;
    private Context context = null;

    /**
     * Registration lets the bus deliver scan, connect and disconnect events to the
     * onEventMainThread handlers below.
     */
    public CommunicationImpl() {
        LogUtils.debug("CommunicationImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void open(Event.ConnectType connectType, Context context) {
        LogUtils.debug("openSDK()--connectType:{}", connectType);
        // Stored before the transport init because startConnect, postDisConnect and close all
        // branch on this type; a type other than BLE, SPP or USB initialises no transport.
        CommunicationImpl.connectType = connectType;
        this.context = context;
        ConnSession.getInstance();
        DatahubInit.getInstance().setIs_api_library(true);
        if(connectType == Event.ConnectType.BLE) {
            BleConnectMain.getInstance().init(context);
        }else if(connectType == Event.ConnectType.SPP){
            SppConnectMain.getInstance().init(context);
        }else if(connectType == Event.ConnectType.USB){
            UsbConnectMain.getInstance().init(context);
        }
    }

    @Override
    public void startScanner(OnDeviceScannerListener listener) {
        LogUtils.debug("startScanner()");
        // Results arrive later through the BackScanResult and ScanFailed handlers, which report to
        // this listener.
        this.scannerListener = listener;
        EventBus.getDefault().post(new Event.StartScanner());
    }

    @Override
    public void stopScanner() {
        LogUtils.debug("stopScanner()");
        EventBus.getDefault().post(new Event.StopScanner());
    }

    @Override
    public void startConnect(String macAddr, OnDeviceConnectListener listener) {
        if (ConnSession.getInstance().isWaitingForReboot()) {
            EventBus.getDefault().post(new InnerEvent.CancelReconnectEvent());
        }
        LogUtils.debug("startConnect()-- macAddr:{}", macAddr);
        connectListener = listener;
        // macAddr is not used for USB; either way, the outcome comes back as a BTConnected or
        // Disconnected event.
        if(connectType == Event.ConnectType.USB){
            EventBus.getDefault().post(new Event.UsbConnect());
        }else {
            EventBus.getDefault().post(new Event.Connect(macAddr, connectType, true, true));
        }
    }

    @Override
    public void disConnect(OnDeviceConnectListener listener) {
        // The listener is replaced so the Disconnected handler reports to this caller; unlike
        // startConnect, the reboot-wait reconnect is cancelled after the disconnect is posted.
        this.connectListener = listener;
        LogUtils.debug("startDisConnect()");
        postDisConnect();
        if (ConnSession.getInstance().isWaitingForReboot()) {
            EventBus.getDefault().post(new InnerEvent.CancelReconnectEvent());
        }
    }

    /**
     * Uses the USB-specific disconnect event for USB and the generic one carrying the connect type
     * otherwise; it is also used to drop the link when terminal info cannot be processed.
     */
    private void postDisConnect(){
        if(connectType == Event.ConnectType.USB) {
            EventBus.getDefault().post(new Event.UsbDisConnect());
        }else{
            EventBus.getDefault().post(new Event.DisConnect(connectType));
        }
    }

    @Override
    public boolean getConnectionStatus() {
        LogUtils.debug("getConnectionStatus()");
        return ConnSession.getInstance().isConnected();
    }

    @Override
    public void close() {
        LogUtils.debug("closeSDK()");
        // close posts the generic DisConnect event whatever the connect type, before the datahub
        // and session are uninitialised.
        EventBus.getDefault().post(new Event.DisConnect(connectType));
        DatahubInit.getInstance().uninit();
        ConnSession.getInstance().uninit();
        if(connectType == Event.ConnectType.BLE) {
            BleConnectMain.getInstance().uninit();
        }else if(connectType == Event.ConnectType.SPP){
            SppConnectMain.getInstance().unRegister();
        }else if(connectType == Event.ConnectType.USB){
            UsbConnectMain.getInstance().unRegister();
        }

        // open does not register again, so after close this instance gets no further events unless
        // the constructor runs again, as it does for a new CommunicationImpl.
        unregisterBus();
    }
    private void unregisterBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("MissingPermission")
    public void onEventMainThread(Event.BackScanResult backScanResult) {
        LogUtils.debug("onReceive BackScanResult. deviceName,deviceAddr:{},{}", backScanResult.getDevice().getName(), backScanResult.getDevice().getAddress());
        LogUtils.debug("listener:{}", scannerListener);
        // Without a listener, scan results are dropped; a result with no device is reported as
        // INTERNAL_ERROR.
        if (scannerListener == null) {
            return;
        }
        if (backScanResult.getDevice() != null) {
            scannerListener.onScannerResult(backScanResult.getDevice());
        } else {
            scannerListener.onScanFailed(ScanFailEnum.INTERNAL_ERROR);
        }
    }

    public void onEventMainThread(Event.ScanFailed scanFailed) {
        LogUtils.debug("onReceive ScanFailed.");
        // error codes follow the Bluetooth LE scan failure codes
        switch (scanFailed.getErrorCode()) {
            case 1:
                if (scannerListener != null)
                    scannerListener.onScanFailed(ScanFailEnum.ALREADY_STARTED);
                break;
            case 2:
                if (scannerListener != null)
                    scannerListener.onScanFailed(ScanFailEnum.APPLICATION_REGISTRATION_FAILED);
                break;
            case 3:
                if (scannerListener != null)
                    scannerListener.onScanFailed(ScanFailEnum.INTERNAL_ERROR);
                break;
            case 4:
                if (scannerListener != null)
                    scannerListener.onScanFailed(ScanFailEnum.FEATURE_UNSUPPORTED);
                break;
            case 5:
                if (scannerListener != null)
                    scannerListener.onScanFailed(ScanFailEnum.OUT_OF_HARDWARE_RESOURCES);
                break;
        }
    }

    public void onEventMainThread(Event.BTConnected connected){
        LogUtils.debug("onReceive service connect and discovered");
        // onDeviceConnected is not called here: the link only counts as ready once
        // terminalInfoListener receives the terminal info requested after this 50 ms pause.
        SystemClock.sleep(50);
        // The terminal created here is the same static handle getTerminal returns.
        if(terminal == null) terminal = new TerminalImpl();
        terminal.getTerminalInfo(terminalInfoListener);
    }

    public void onEventMainThread(Event.Disconnected disconnected){
        LogUtils.debug("onReceive service disconnect!");
        // While the session waits for a reboot, the drop is kept from the listener and only the
        // session's connected flag is cleared.
        if(ConnSession.getInstance().isWaitingForReboot()){
            LogUtils.debug("Cancel Delivery BTDisConnected event");
            ConnSession.getInstance().setIsConnected(false);
        }else{
            if(connectListener != null) connectListener.onDeviceDisConnected();
        }
    }

    /**
     * Completes the connect sequence started by BTConnected. It classifies the device from its
     * firmware version and stores what the terminal reported in ConnSession and DataPersistence.
     * It then either starts or resumes an update, or sets the terminal clock and reports the
     * device as connected.
     */
    OnGetTerminalInfoListener terminalInfoListener = new OnGetTerminalInfoListener() {
        @Override
        public void onGetTerminalInfo(TerminalInfoEntity tie) {
            LogUtils.debug("communication--onReceiveTerminalInfo().");
            // A null entity is ignored, so neither onDeviceConnected nor onNeedUpdate fires for
            // that connect.
            if(tie != null) {
                try {
                    String firmwareVer = tie.getFirmwareVersion();
                    LogUtils.debug("firmwareVersion:{}", firmwareVer);
                    if (!TextUtils.isEmpty(firmwareVer)) {
                        // Models are matched by substring on the lower-cased version, in the order
                        // written, and a version with none of the markers stays OTHER; e.g.
                        // "V60..." becomes "v60...", maps to K100 and also initialises MPOSJni.
                        firmwareVer = firmwareVer.toLowerCase();
                        Event.ConnectMachine connectMachine = Event.ConnectMachine.OTHER;
                        if(firmwareVer.contains("v9a") || firmwareVer.contains("v9c") || firmwareVer.contains("v98") || firmwareVer.contains("v9f")
                                || firmwareVer.contains("va0") || firmwareVer.contains("va7")){
                            connectMachine = Event.ConnectMachine.K200;
                        }else if(firmwareVer.contains("v9b")){
                            connectMachine = Event.ConnectMachine.K200S;
                        }else if(firmwareVer.contains("v60")){
                            connectMachine = Event.ConnectMachine.K100;
                            MPOSJni.getInstance();
                        }else if(firmwareVer.contains("v61")){
                            connectMachine = Event.ConnectMachine.K100S;
                            MPOSJni.getInstance();
                        }
                        else if(firmwareVer.contains("v32")){
                            connectMachine = Event.ConnectMachine.N1C;
                        }
                        ConnSession.getInstance().setConnectMachine(connectMachine);
                        // The machine code is characters 1 and 2 of the lower-cased version, e.g.
                        // "9a" for a version starting "v9a".
                        ConnSession.getInstance().setMachineCode(firmwareVer.substring(1, 3));
                        ConnSession.getInstance().setBluetoothType(tie.getBluetoothType());
                        ConnSession.getInstance().setPbocType(tie.getPbocType());
                        ConnSession.getInstance().setFirmwareDownType(tie.getFirmwareDownType());
                        ConnSession.getInstance().setFirmwareDownSize(tie.getFirmwareDownSize());
                        DataPersistence.getInstance().setDeviceSn(tie.getSn());
                    }
                    // App and firmware versions are stored as reported, including when the
                    // firmware version is empty and the block above was skipped.
                    ConnSession.getInstance().setAppVersion(tie.getAppVersion());
                    ConnSession.getInstance().setFirmwareVersion(tie.getFirmwareVersion());
                    LogUtils.debug("appVer {},firmwareVer {}", ConnSession.getInstance().getAppVersion(), ConnSession.getInstance().getFirmwareVersion());
                    // Builds a run of seventeen 'F' characters; an app version that contains it,
                    // compared upper-cased, is treated like an empty one.
                    String invalidApp = "";
                    for (int num = 0; num < 17; num ++){
                        invalidApp = invalidApp + "F";
                    }

                    // A missing app leads to update handling only when separate upgrading is
                    // enabled; otherwise the device is reported connected even without an app.
                    if((TextUtils.isEmpty(ConnSession.getInstance().getAppVersion()) ||
                            ConnSession.getInstance().getAppVersion().toUpperCase().contains(invalidApp))
                            && ConnSession.getInstance().isUpgradeSeparately()){
                        LogUtils.debug("无应用，进入升级状态");
                        // During a reboot-wait, the interrupted download is resumed through an
                        // inner event instead of asking the caller for an update.
                        if(ConnSession.getInstance().isWaitingForReboot()){
                            LogUtils.debug("升级等待重启中");
                            EventBus.getDefault().post(new InnerEvent.ResumeDownloadEvent());
                        }else {
                            if(connectListener != null) connectListener.onNeedUpdate();
                        }
                    }else {
                        // Sets the terminal clock to the phone's local time, split at the dash of
                        // the yyyyMMdd-HHmmss pattern into an eight-digit date and a six-digit
                        // time; the reply lands in the empty onGetTerminalTime.
                        if(terminal != null) {
                            SystemClock.sleep(50);
                            SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd-HHmmss");
                            String[] dateTime = ft.format(new Date()).split("-");
                            terminal.setTerminalTime(new DateTimeEntity(dateTime[0], dateTime[1]));
                        }
                        if(connectListener != null) connectListener.onDeviceConnected();
                    }
                } catch (NullPointerException e) {
                    // A null met while reading the entity or the session aborts the connect: the
                    // link is dropped only when a connect listener exists, and no listener
                    // callback is made.
                    LogUtils.error(e.getMessage());
                    if(connectListener != null) postDisConnect();
                }
            }
        }

        @Override
        public void onGetTerminalTime(DateTimeEntity dateTime) {
        }

        @Override
        public void onReceiveBatteryState(boolean state) {
        }
    };

    @Override
    public Display getDisplay() {
        // Each getter creates its handle on first use and returns the same static object
        // afterwards, for every CommunicationImpl; CardReaderImpl and DisplayImpl register
        // themselves on the EventBus when built.
        if (display == null) {
            display = new DisplayImpl();
        }
        return display;
    }

    @Override
    public CardReader getCardReader() {
        if (cardReader == null) {
            cardReader = new CardReaderImpl();
        }
        return cardReader;
    }

    @Override
    public ICCardHandler getICCard() {
        if (icCardHandler == null) {
            icCardHandler = new ICCardImpl();
        }
        return icCardHandler;
    }

    @Override
    public PinPad getPinPad() {
        if (pinPad == null) {
            pinPad = new PinPadImpl();
        }
        return pinPad;
    }

    @Override
    public EmvHandler getEmvHandler() {
        if (emvHandler == null) {
            emvHandler = new EmvHandlerImpl();
        }
        return emvHandler;
    }

    @Override
    public Terminal getTerminal() {
        // Shares the static terminal with the BTConnected handler, so whichever runs first creates
        // it.
        if (terminal == null) {
            terminal = new TerminalImpl();
        }
        return terminal;
    }

    @Override
    public Printer getPrinter() {
        if (printer == null) {
            printer = new PrinterImpl();
        }
        return printer;
    }

    @Override
    public Storage getStorage() {
        if (storage == null) {
            storage = new StorageImpl();
        }
        return storage;
    }
}
